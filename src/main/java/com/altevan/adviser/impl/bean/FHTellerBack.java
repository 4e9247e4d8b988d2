/*
 * Routes event strings from the SDK to the app's callbacks: a teller listener, a video callback
 * and a live callback, all held by one shared instance. Each add method first passes the raw
 * action to its own listener. If a live callback is set, it then picks one of four live methods by
 * the action's prefix. The fallback for an unmatched prefix differs from method to method. A
 * kick-out action also tears down location, IM and the business layer before any listener hears of
 * it.
 */
package com.altevan.adviser.impl.bean;

import com.altevan.FHLiveCallBack;
import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.impl.LocationManager2;
import com.altevan.adviser.tool.FHTellerLisenter;
import com.altevan.adviser.tool.FHTellerVideoCallBack;
import com.altevan.busi.BusiManager;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;

public class FHTellerBack {
  private FHTellerLisenter lisenter;
  private FHLiveCallBack liveCallBack;
  private FHTellerVideoCallBack videoCallBack;

  private static FHTellerBack instance;

  /**
   * Creates the shared instance on the first call. The callbacks set on it are read by every add
   * method, so they must be registered before events arrive.
   */
  public static FHTellerBack getInstance() {
    if (instance == null) {
      instance = new FHTellerBack();
    }
    return instance;
  }

  public void setLisenter(FHTellerLisenter l) {
    lisenter = l;
  }

  public void setLiveCallBack(FHLiveCallBack callBack) {
    liveCallBack = callBack;
  }

  public void addEvent(String action, String info) {
    // Actions that StringUtil.isEmpty rejects are dropped before any callback sees them.
    if (StringUtil.isEmpty(action)) {
      return;
    }
    if (action.equals("USER_EVENT_KICK_OUT")) {
      // Teardown runs before the listener is told, so the listener already sees a logged-out,
      // released state.
      LocationManager2.getInstance().destroy();
      new IMManager().logout();
      BusiManager.getInstance().release(FHTellerParams.getmContext());
    }
    if (lisenter != null) {
      lisenter.onEvent(action, info);
    }
    // With no live callback set, routing stops here, after the teller listener has already had the
    // event.
    if (liveCallBack == null)
      return;
    if (action.startsWith("INTERACT_EVENT")) {//互动
      addLiveInteractEvent(action, info);
    } else if (action.startsWith("CALL_EVENT")) {
      addLiveCallEvent(action, info);
    } else if (action.startsWith("SESSION_EVENT")) {//会话
      addLiveSessionEvent(action, info);
    } else if (action.startsWith("USER_EVENT")) {//用户
      addLiveUserEvent(action, info);
    } else {
      // Unmatched actions go to the interact channel here; for example, "notification" would reach
      // onInteractEvent.
      addLiveInteractEvent(action, info);
    }
  }

  public void addCallEvent(String action, String info) {
    if (StringUtil.isEmpty(action)) {
      return;
    }
    if (lisenter != null) {
      lisenter.onCallEvent(action, info);
    }
    if (liveCallBack == null)
      return;
    if (action.startsWith("INTERACT_EVENT")) {//互动
      addLiveInteractEvent(action, info);
    } else if (action.startsWith("CALL_EVENT")) {
      addLiveCallEvent(action, info);
    } else if (action.startsWith("SESSION_EVENT")) {//会话
      addLiveSessionEvent(action, info);
    } else if (action.startsWith("USER_EVENT")) {//用户
      addLiveUserEvent(action, info);
    } else {
      // In this method an unmatched action falls back to the call channel instead.
      addLiveCallEvent(action, info);
    }
  }

  public void setVideoCallBack(FHTellerVideoCallBack callBack) {
    videoCallBack = callBack;
  }

  public void addVideoCallEvent(String action, String info) {
    if (StringUtil.isEmpty(action)) {
      return;
    }
    if (videoCallBack != null) {
      videoCallBack.onCallEvent(action, info);
    }
    // This method has no fallback branch, so an action with none of the four prefixes reaches only
    // the video callback.
    if (liveCallBack == null)
      return;
    if (action.startsWith("INTERACT_EVENT")) {//互动
      addLiveInteractEvent(action, info);
    } else if (action.startsWith("CALL_EVENT")) {
      addLiveCallEvent(action, info);
    } else if (action.startsWith("SESSION_EVENT")) {//会话
      addLiveSessionEvent(action, info);
    } else if (action.startsWith("USER_EVENT")) {//用户
      addLiveUserEvent(action, info);
    }
  }

  public void addVideoEvent(String action, String info) {
    if (StringUtil.isEmpty(action)) {
      return;
    }
    if (videoCallBack != null) {
      videoCallBack.onVideoEvent(action, info);
    }
    if (liveCallBack == null)
      return;
    if (action.equals("notification")) {
      // A notification whose info starts with "confirm" is kept from the live callback. Info must
      // not be null here, because startsWith on null throws a NullPointerException.
      if (info.startsWith("confirm")) {
        return;
      }
    }
    if (action.startsWith("INTERACT_EVENT")) {//互动
      addLiveInteractEvent(action, info);
    } else if (action.startsWith("CALL_EVENT")) {
      addLiveCallEvent(action, info);
    } else if (action.startsWith("SESSION_EVENT")) {//会话
      addLiveSessionEvent(action, info);
    } else if (action.startsWith("USER_EVENT")) {//用户
      addLiveUserEvent(action, info);
    } else if (action.equals("notification")) {
      // notifications are not forwarded to the live callback
    } else {
      // Any other action falls back to the session channel.
      addLiveSessionEvent(action, info);
    }
  }

  public void addMsgEvent(String action, String info) {
    if (StringUtil.isEmpty(action)) {
      return;
    }
    if (videoCallBack != null) {
      videoCallBack.onMsgEvent(action, info);
    }
    // Only INTERACT_EVENT_TEXT is forwarded. No live-callback check is needed here because
    // addLiveInteractEvent does its own check.
    switch (action) {
      case "INTERACT_EVENT_TEXT":
        addLiveInteractEvent(action, info);
        break;
    }
  }

  /**
   * Carries no action, so info goes unfiltered to both callbacks.
   */
  public void addTransEvent(String info) {
    if (videoCallBack != null) {
      videoCallBack.onTransEvent(info);
    }
    if (liveCallBack != null) {
      liveCallBack.onTransEvent(info);
    }
  }

  /**
   * Each addLive helper repeats the null and empty check, so it can be called directly and not
   * only through the routers above.
   */
  public void addLiveCallEvent(String action, String info) {
    if (liveCallBack != null && !StringUtil.isEmpty(action)) {
      liveCallBack.onCallEvent(action, info);
    }
  }

  public void addLiveSessionEvent(String action, String info) {
    if (liveCallBack != null && !StringUtil.isEmpty(action)) {
      liveCallBack.onSessionEvent(action, info);
    }
  }

  public void addLiveUserEvent(String action, String info) {
    if (liveCallBack != null && !StringUtil.isEmpty(action)) {
      liveCallBack.onUserEvent(action, info);
    }
  }

  public void addLiveInteractEvent(String action, String info) {
    if (liveCallBack != null && !StringUtil.isEmpty(action)) {
      liveCallBack.onInteractEvent(action, info);
    }
  }

}
