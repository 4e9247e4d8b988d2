/*
 * Customer side of the adviser session, a lazily created singleton registered on the event bus.
 * prepare sets the customer identity, stores the given string as session info and opens the
 * session. Once the join succeeds, a face-check loop starts. The async handler waits three seconds
 * off the main thread, then the main handler asks MeetingVideoManager for a face capture. Whether
 * the capture succeeds or fails, its callback posts the async event again, so the loop repeats
 * while faceChecked stays true. A failed open or stopSession clears the flag and ends the loop.
 */
package com.altevan.adviser.manager;

import android.content.Context;
import android.os.SystemClock;

import com.altevan.FHParams;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bean.GsonUtil;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHAsyEvent;
import com.altevan.fhcommon.bean.FHBaseBean;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;
import com.altevan.listener.MeetingVideoManager;

import java.util.Map;

public class CustomerAdviser extends BaseAdviser {
    private static CustomerAdviser instance;
    /**
     * True while the face-check loop should keep running.
     */
    private boolean faceChecked = false;

    public CustomerAdviser() {
        FHPEEvent.register(this);
        this.impl = new AdviserApi();
        this.session = LiveState.getInstance();
    }

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static CustomerAdviser getInstance() {
        if (instance == null) {
            synchronized (CustomerAdviser.class) {
                if (instance == null) {
                    instance = new CustomerAdviser();
                }
            }
        }
        return instance;
    }

    /**
     * Clears faceChecked right after the close request is sent, so the loop stops at its next
     * check.
     */
    @Override
    public final void stopSession(FHBusiCallBack back) {
        super.stopSession(back);
        this.faceChecked = false;
    }

    @Override
    public final void prepare(Context context, final String str, final FHBusiCallBack callBack) {
        super.prepare(context, str, callBack);
        AlteVanParams.setIdentity("customer");
        // Kept as sessionInfo, which customers send as instId.
        this.session.sessionInfo = str + "";
        createSession(str, context, new FHBusiCallBack() {
            public void onSuccess(String str) {
                // Runs only after the join succeeds, since joinRoom reports success through this
                // wrapper.
                CustomerAdviser.this.faceChecked = true;
                FHPEEvent.postAsy("FHLiveMettingParamscheckFaceInfo", "");
                CustomerAdviser.callSuccess(callBack, str);
            }

            public void onError(String str) {
                CustomerAdviser.this.faceChecked = false;
                CustomerAdviser.callError(callBack, str);
            }
        });
    }

    @Override
    protected final void initSession() {
        FHBusiCallBack recordCallBack = new FHBusiCallBack() {
            public void onSuccess(String str) {
            }

            public void onError(String str) {
                FHTellerBack.getInstance().addVideoEvent("fh_params_onError", str);
            }
        };
        Map<String, String> params = FHParams.getParams();
        params.put("channelid", "0");
        params.put("isOwnRecord", "true");
        params.put("sessionid", LiveState.getInstance().sessionId + "");
        FHParams.postSafeNew(ApiUrls.RECORD_CUSTOMER, params, recordCallBack);
    }

    @Override
    public void asyEvent(FHAsyEvent event) {
        super.asyEvent(event);
        String type = event.getType();
        type.hashCode();
        // This handler runs on a background thread, so the three-second sleep paces the loop
        // without blocking the UI. The UI event is posted only if the loop is still on.
        if (type.equals("FHLiveMettingParamscheckFaceInfo")) {
            SystemClock.sleep(3000);
            if (this.faceChecked) {
                FHPEEvent.postUi(event.getType(), "");
            }
        }
    }

    @Override
    public void mainEvent(FHUiEvent event) {
        super.mainEvent(event);
        String type = event.getType();
        type.hashCode();
        // A join-success event triggers the server join. A face-check event arms a single capture
        // request while the loop is on.
        if (!type.equals("FHLiveMettingParamsjoinRoomSuccess")) {
            if (type.equals("FHLiveMettingParamscheckFaceInfo")) {
                if (this.faceChecked) {
                    MeetingVideoManager manager = MeetingVideoManager.getInstance();
                    // Both outcomes post the async event again, so each capture result schedules
                    // the next check three seconds later. Errors are reported as a bean with code
                    // 200.
                    manager.faceInfoCallBack = new FHBusiCallBack() {
                        public void onSuccess(String str) {
                            FHPEEvent.postAsy("FHLiveMettingParamscheckFaceInfo", "");
                            FHTellerBack.getInstance().addVideoEvent("USER_EVENT_DETECT_FACE", str);
                        }

                        public void onError(String str) {
                            FHBaseBean bean = new FHBaseBean();
                            bean.setErrMsg(str + "");
                            bean.setErrcode("200");
                            FHPEEvent.postAsy("FHLiveMettingParamscheckFaceInfo", "");
                            FHTellerBack.getInstance().addVideoEvent("USER_EVENT_DETECT_FACE", GsonUtil.toJson(bean));
                        }
                    };
                    manager.faceCaptureRequested = true;
                    return;
                }
                return;
            }
            return;
        }
        joinRoom();
    }
}
