/*
 * Wraps one Mixpanel client as a process-wide singleton and builds the properties for each kind of
 * analytics event: page stays, page entry and exit, clicks, request start, end and error,
 * customer-service events, and events passed in from a JavaScript bridge. getInstance stores the
 * latest Context in a static field, and initMixpanel uses that Context to create the client,
 * choose the production or test endpoint, and fill Utils.deviceUUID from the distinct id when it
 * is empty. Each track method builds a fresh JSONObject and passes it to mixpanel.track; on an
 * exception it prints the stack trace and the event is dropped.
 */
package com.elsario.base.tool;

import android.content.Context;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.buriedpoint.CustomerServiceUtil;
import com.elsario.base.buriedpoint.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixpanel埋点封装类
 */

public class MixpanelManager {

    private static MixpanelManager instance = null;
    private static Context mActivity;
    private MixpanelAPI mixpanel;

    private String SERVER_URL_TEST = "https://tracking-test.example:44400/tracking/api-sec/app/cos";
    private String SERVER_URL = "https://tracking.example/tracking/api-sec/app/cos";

    public static MixpanelManager getInstance(Context mActivity) {
        // This is overwritten on every call, before the lock and even when the instance already
        // exists, so initMixpanel uses whichever Context was passed last.
        MixpanelManager.mActivity = mActivity;
        // The lock guards only creation, so concurrent first calls still produce a single
        // instance.
        synchronized (MixpanelManager.class) {
            if (instance == null) {
                instance = new MixpanelManager();
            }
        }

        return instance;
    }

    /**
     * This must run before any other instance method. Until it does, mixpanel is null:
     * clearMixpanel would throw, and in the other methods the try blocks catch the exception and
     * drop the event.
     */
    public void initMixpanel() {
        mixpanel = MixpanelAPI.getInstance(this.mActivity,"Android_Mixpanel", true);
        // Drops super properties the library kept from earlier runs, so events carry customer_id
        // and auth only after registerSuperProperties is called again.
        mixpanel.clearSuperProperties();
        if (AppBaseConstant.isPrdModel) {
            mixpanel.setServerURL(SERVER_URL);
            mixpanel.setEnableLogging(false);
        } else {
            mixpanel.setServerURL(SERVER_URL_TEST);
            mixpanel.setEnableLogging(true);
        }

        // distinctId 形如 "前缀:uuid"，取冒号后的部分作为设备标识
        if (TextUtils.isEmpty(Utils.deviceUUID)) {
            String distinctId = mixpanel.getDistinctId();
            if (!TextUtils.isEmpty(distinctId)) {
                // An id of "prefix:3f2a" splits into ["prefix", "3f2a"] and stores "3f2a". An id
                // with no colon gives one element and leaves deviceUUID empty; with several
                // colons, only the second part is taken.
                String[] array = distinctId.split(":");
                if (array.length > 1) {
                    if (!TextUtils.isEmpty(array[1])) {
                        Utils.deviceUUID = array[1];
                    }
                }
            }
        }
    }

    public void clearMixpanel() {
        mixpanel.clearSuperProperties();
    }

    /**
     * Super properties are attached to every later event until clearMixpanel or the next
     * initMixpanel clears them.
     */
    public void registerSuperProperties(String customerId, String auth) {
        try {
            JSONObject props = new JSONObject();
            props.put("customer_id", customerId); //保存用户Id
            props.put("auth", auth); //保存session_id
            LogU.d("MixpanelManager", "registerSuperProperties:" + props.toString());
            mixpanel.registerSuperProperties(props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    客服部门埋点使用
     */
    public void customerServiceTrack(String eventName, String eventGroup) {
        try {
            JSONObject props = new JSONObject();
            // A random UUID with its hyphens stripped, which is 32 hex characters, new for each
            // event.
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("time", System.currentTimeMillis());
            props.put("eventGroup", eventGroup);//页面停留 eventGroup 是1；页面发起请求 eventGroup 是2，页面进入/离开 eventGroup 是3
            // Unlike track, this method also adds the time and the customer id from
            // CustomerServiceUtil.
            props.put("customerId", CustomerServiceUtil.getCustomerId());
            LogU.d("MixpanelManager", "eventName:" + eventName + "---props:" + props);
            mixpanel.track(eventName, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void track(String eventName, String eventGroup) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", eventGroup);
            LogU.d("MixpanelManager", "eventName:" + eventName + "---props:" + props);
            mixpanel.track(eventName, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    名称：通用埋点
      */
    public void commonTrack(String viewName) {
        try {
            JSONObject props = new JSONObject();
            // commonAction fills the shared device, session and user fields, including eventGroup
            // 1, so this method adds only the event name.
            commonAction(props);

            LogU.d("MixpanelManager", "eventName : " + viewName + "\n props : " + props);
            mixpanel.track(viewName, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    名称：通用事件点击埋点
      */
    public void commonClickTrack(String eventName, String actionId) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("time", System.currentTimeMillis());
            // actionId goes into the eventGroup field in place of the group number the other
            // methods use.
            props.put("eventGroup", actionId);

            LogU.d("MixpanelManager", "eventName:" + eventName + "---props:" + props);
            mixpanel.track(eventName, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    名称：通用页面停留埋点
      */
    public void commonTrackTime(String eventName, long l1, long l2) {
        try {
            JSONObject props = new JSONObject();
            commonAction(props);

            JSONObject pageData = new JSONObject();
            pageData.put("entryTime", l1);  //进入时间
            pageData.put("departTime", l2);//跳出时间
            // Entered at 5000 and left at 8000 gives a stayTime of 3000. No check keeps l2 at or
            // after l1, so a reversed pair gives a negative stay.
            pageData.put("stayTime", l2-l1);//停留时间
            pageData.put("PageName", eventName);//当前页面名称
            pageData.put("lastPageID", Utils.previousPageID);//上一个页面
            props.put("pageData", pageData);

            LogU.d("MixpanelManager", "eventName : " + eventName + "\n props : " + props);
            mixpanel.track(eventName, props);
            // This is updated only after a successful track, so the next page's lastPageID names
            // this page; an exception above leaves the previous value in place.
            Utils.previousPageID = eventName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    名称：公共埋点字段
      */
    private void commonAction(JSONObject props) throws JSONException {
        // Every value is read from static Utils fields or getters at call time, so the event
        // reflects whatever they hold then; latitude is stored under the key lag.
        props.put("lag", Utils.lat);//纬度
        props.put("long", Utils.lon);//经度
        props.put("sessionid", Utils.buriedPointSessionId);//埋点会话id
        props.put("deviceFP", Utils.deviceFP);//设备指纹
        props.put("flag_is_share_screen", false);//是否共享屏幕
        props.put("flag_is_microphone_on", Utils.isAudioUsed);//是否开启麦克风
        props.put("brand", Utils.brand);//品牌
        props.put("model", Utils.deviceModel);//手机型号  MHA-AL00
        props.put("terminal", Utils.terminal);//终端类型
        props.put("deviceuuid", Utils.deviceUUID);//手机唯一标识
        props.put("systemVersion", Utils.systemVersion);//操作系统版本
        props.put("appVersion", Utils.appVersion);//应用版本
        props.put("user_order_id", Utils.userOderId);//当期订单id
        props.put("useragent", Utils.userAgent); //终端型号，渠道版本号，系统版本号
        props.put("timeZone", Utils.timeZone); // 时区
        props.put("carrier", Utils.encodeChineseString(Utils.operatorName)); //运营商名
        props.put("networkType", Utils.encodeChineseString(Utils.networkType)); //网络类型
        props.put("userNumber", Utils.getUserNumber()); //登录用户号码
        props.put("customer_id", Utils.getCustomerId()); //客户id

        props.put("timestamp", Utils.getTimeStamp()); //当前时间戳 ms
        // Stored as the integer 1, whereas the other methods store eventGroup as a string.
        props.put("eventGroup", 1); //页面停留 eventGroup 是1；页面发起请求 eventGroup 是2，页面进入/离开 eventGroup 是3
        // getTimeStamp is called separately for timestamp and time, so the two values can differ
        // by the time between the calls.
        props.put("time", Utils.getTimeStamp());
        props.put("channel", "00");
    }

    public void trackJsBridge(String event, String props) {
        try {
            // props must be a JSON object string; anything else throws JSONException, which is
            // caught, and the event is not sent.
            JSONObject object = new JSONObject(props);
            LogU.d("MixpanelManager trackJsBridge", "eventName:" + event + "---props:" + object);
            mixpanel.track(event, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRequestStart(String url, long currentTimeMirrors) {
        try {
            JSONObject props = new JSONObject();
            // request_start and request_end each get their own random request_id, so the two
            // events for one request are linked only by url and time.
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "2");//页面发起请求 eventGroup 是2
            props.put("url", url);
            // The caller supplies the start time, whereas the end and error events read the clock
            // themselves.
            props.put("time", currentTimeMirrors);

            mixpanel.track("request_start", props);
            LogU.d("MixpanelManager", "eventName:request_start---props:" + props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRequestEnd(String url , long duration) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "2");//页面发起请求 eventGroup 是2
            props.put("url", url);
            long currentMills = System.currentTimeMillis();
            props.put("time", currentMills);
            // The duration parameter is used as a start time: passing 1000 when the clock reads
            // 1250 records a duration of 250.
            props.put("duration", currentMills - duration);

            mixpanel.track("request_end", props);
            LogU.d("MixpanelManager", "eventName:request_end---props:" + props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRequestError(String url , String statusCode, String errorMessage, long duration) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "2");//页面发起请求 eventGroup 是2
            props.put("url", url);
            props.put("statusCode", statusCode);
            props.put("message",errorMessage);
            long currentMills = System.currentTimeMillis();
            props.put("time", currentMills);
            // As in trackRequestEnd, duration is a start time, and the recorded duration is the
            // current time minus it.
            props.put("duration", currentMills - duration);

            mixpanel.track("request_error", props);
            LogU.d("MixpanelManager", "eventName:request_error---props:" + props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void pageIn(String name, long entryTime) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "3");//页面进入/离开 eventGroup 是3
            // time is the given entryTime rather than the clock, and no duration is recorded on
            // entry.
            props.put("time", entryTime);

            LogU.d("MixpanelManager", "eventName:" + name + "---props:" + props);
            mixpanel.track(name, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void pageLeave(String name, long enterTime) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "3");//页面进入/离开 eventGroup 是3
            long currentMills = System.currentTimeMillis();
            props.put("time", currentMills);
            // Entered at 2000 and left at 2600 gives a duration of 600.
            props.put("duration", currentMills - enterTime);

            LogU.d("MixpanelManager", "eventName:" + name + "---props:" + props);
            mixpanel.track(name, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like commonTrackTime, but without the commonAction fields or lastPageID, and it leaves
     * Utils.previousPageID unchanged.
     */
    public  void pageStay(String name, long enterTime) {
        try {
            JSONObject props = new JSONObject();
            props.put("request_id", UUID.randomUUID().toString().replace("-", ""));
            props.put("channel", "00");
            props.put("terminal", "APP");
            props.put("eventGroup", "1");//页面停留 eventGroup 是1
            long currentMills = System.currentTimeMillis();
            JSONObject pageData = new JSONObject();
            pageData.put("entryTime", enterTime);  //进入时间
            pageData.put("departTime", currentMills);//跳出时间
            pageData.put("stayTime", currentMills - enterTime);//停留时间
            pageData.put("PageName",  name);//当前页面名称
            props.put("pageData", pageData);
            LogU.d("MixpanelManager", "eventName:pageStay---props:" + props);
            mixpanel.track(name, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
