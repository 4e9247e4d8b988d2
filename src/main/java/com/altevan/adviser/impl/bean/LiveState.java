package com.altevan.adviser.impl.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.altevan.adviser.FHTellerParams;
import com.altevan.bean.FHLaborParams;
import com.altevan.bean.FHReCallParams;
import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.OkHttpUtils;
import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhcommon.bean.ChatMemberInfo;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.params.AlteVanParams;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 用于保存当前状态
 * </pre>
 */
public class LiveState {
  /**
   * Process-wide mutable state of the current session, read and written from many places with no
   * synchronization on the fields.
   */
  public String userId = "";
  public String sessionId = "";
  public String partnerId = "";
  public String customerName = "";
  public String channelId = "";
  public String roomId;
  public boolean isActive = false;
  public boolean isCalling = false;
  public boolean isFile = false;
  public boolean isRecording = false;
  public boolean isAudioOnly = false;
  public boolean isShowing = false;
  public String callType = "0";

  public ChatMemberInfo[] chatMembers;
  public boolean isMeeting = false;
  private long lastCallTime = 0;
  public boolean isLoggedIn = false;
  public long startTime = 0;
  public String callId = "";
  public boolean isReady = false;
  public boolean isPaused = false;
  public boolean isMuted = false;

  private static LiveState instance;

  /**
   * Double-checked locking; instance is not volatile, so another thread may see it before
   * construction finishes.
   */
  public static LiveState getInstance() {
    if (instance == null) {
      synchronized (LiveState.class) {
        if (instance == null) {
          instance = new LiveState();
        }
      }
    }
    return instance;
  }

  /**
   * Package-private; written by LocationFetcher as "longitude#latitude".
   */
  String longLat;
  public String address;
  public LoginInfo loginInfo;
  public Activity activity;
  public FHBaseSurface smallSurface;
  public FHBaseSurface mainSurface;
  public FHBaseSurface shareSurface;
  public FHBaseSurface previewSurface;
  private ChatSession.StateListener userStatusListener = null;

  /**
   * Created once and reused; both force-offline and signature-expired fire the same kick-out
   * event.
   */
  public final ChatSession.StateListener getUserStatusListener() {
    if (userStatusListener == null) {
      userStatusListener = new ChatSession.StateListener() {
        @Override
        public void onStart() {
          FHLog.addLog("踢出onForceOffline");
          FHTellerBack.getInstance().addEvent("USER_EVENT_KICK_OUT", "");
        }

        @Override
        public void onStop() {
          FHLog.addLog("踢出onUserSigExpired");
          FHTellerBack.getInstance().addEvent("USER_EVENT_KICK_OUT", "");
        }
      };
    }
    return userStatusListener;
  }

  public FHLaborParams laborParams;
  public FHReCallParams reCallParams;
  public int status;
  public static String permissionTip = "获取不到对应权限。请打开手机设置设置允许显示悬浮窗！";

  /**
   * Drops view and activity references and cancels tagged HTTP requests; session ids and flags are
   * left as they are.
   */
  public final void reset() {
    OkHttpUtils.getInstance().cancelTag("altevan");
    smallSurface = null;
    mainSurface = null;
    shareSurface = null;
    previewSurface = null;
    activity = null;
  }

  /**
   * These setters keep the copy in params and the field here the same; assigning the field
   * directly would leave the two out of step.
   */
  public final void setRoomId(String id) {
    AlteVanParams.setRoomid(id);
    roomId = id;
  }

  public final void setSessionId(String id) {
    FHTellerParams.setSessionid(id);
    sessionId = id;
  }

  public final void setMeeting(boolean b) {
    isMeeting = b;
    FHTellerParams.setIsMetting(b);
  }

  /**
   * ln must not be null. "en" and "zh-Hant" must match exactly; simplified matching is by
   * substring, and anything else falls back to simplified text.
   */
  public static void setLanguage(String ln) {
    if (ln.equals("en")) {
      FHContents.setFhLiveSettingInternet("There is currently no network connection, please enable the network in the settings!");
      FHContents.setFhLiveInternetAbnormal("The operation could not be completed since the network is abnormal!");
      FHContents.setFhLiveUserInfo("Failed to obtain the user information!");
      FHContents.setFhLiveHttpError("Service is abnormal, please report to customer service!");
      permissionTip = "Cannot get the corresponding permissions. Please open the phone settings to allow displaying floating windows!";
    } else if (ln.equals("zh-Hant")) {  //繁体
      FHContents.setFhLiveSettingInternet("當前無網路連接，請在設置中打開網路！");
      FHContents.setFhLiveInternetAbnormal("網路異常，操作未能完成！");
      FHContents.setFhLiveUserInfo("未獲取到該用戶資訊！");
      FHContents.setFhLiveHttpError("服務異常，請回饋給客服！");
      permissionTip = "獲取不到對應許可權。請打開手機設置設置允許顯示懸浮窗！";
    } else if (ln.contains("zh_CN") || ln.contains("Hans") || ln.contains("hans")) {
      FHContents.setFhLiveSettingInternet("当前无网络连接,请在设置中打开网络！");
      FHContents.setFhLiveInternetAbnormal("网络不佳，请检查网络设置");
      FHContents.setFhLiveUserInfo("未获取到该用户信息！");
      FHContents.setFhLiveHttpError("响应信息解析失败");
      permissionTip = "获取不到对应权限。请打开手机设置设置允许显示悬浮窗！";
    } else {
      FHContents.setFhLiveSettingInternet("当前无网络连接,请在设置中打开网络！");
      FHContents.setFhLiveInternetAbnormal("网络不佳，请检查网络设置");
      FHContents.setFhLiveUserInfo("未获取到该用户信息！");
      FHContents.setFhLiveHttpError("响应信息解析失败");
      permissionTip = "获取不到对应权限。请打开手机设置设置允许显示悬浮窗！";
    }
  }

  /**
   * Recreates the map if something nulled it, so callers never get null.
   */
  public final Map<String, String> getExtraMap() {
    if (extraMap == null) {
      extraMap = new HashMap<>();
    }
    return extraMap;
  }

  private Map<String, String> extraMap = new HashMap<>();
  public boolean isReCalling = false;
  public String sessionInfo = "";

  public final String getSessionInfo() {
    if (TextUtils.isEmpty(sessionInfo)) {
      return "";
    } else {
      return sessionInfo;
    }
  }

  public String extraInfo;

  /** A web (ActiveX) peer is on the other side. */
  public boolean isAD = false;
  /** A transfer is under way: the next confirm is taken even during a reconnect. */
  public boolean waitConfirm = false;
  public boolean isReconnect = false;
  /** The customer hung up (or the invite/transfer was cancelled) before or during the session. */
  public boolean customerHungUp = false;
  /** The teller closed the session. */
  public boolean closed = false;
  /** The customer the teller is serving. */
  public String customerId = "";
  /** The teller who transferred the session to this one. */
  public String senderId = "";
  /** The teller the customer is talking to. */
  public String tellerId = "";
  /** The teller a transfer goes to. */
  public String receiver = "";
  /** The teller's own outgoing (valet) call is under way. */
  public boolean calling = false;
  public boolean tellerCalling = false;
  /** This customer started the multi-customer session (the others joined by invite code). */
  public boolean isMasterCus = false;
  /** How the server answered the customer's call: CALL_EVENT_BUSY/RING/QUEUE/REGAIN. */
  public String callEventType;
  /** "1" when an address watermark is required, so a call cannot go on without a location. */
  public String locationRequired = "0";
  /** "1" when the teller may not take a call without its watermark. */
  public String waterStainRequired = "0";
  /** A session open with no session info in the reply is an error. */
  public boolean checkSessionInfo = true;
  /** The current session was transferred to this teller. */
  public boolean transfer = false;
  public boolean sessionFlag = false;
  /** The server opened the session, so ending it must tell the server. */
  public boolean sessionOpened = false;
  public boolean liveMode = false;
  /** Local time minus server time, in ms, for the watermark's timestamp. */
  public long timeOffset = 0;
  public boolean transferArtificial = false;
  public boolean aiRecall = false;
  /** After the teller closed: the customer is to be handed to labour service or called again. */
  public boolean labor = false;
  public boolean recall = false;
  /** Which IM modules were found. */
  public boolean timAvailable = false;
  public boolean nimAvailable = false;
  /** Which RTC modules may be used. */
  public boolean trtcEnabled = true;
  public boolean neteaseEnabled = true;
}
