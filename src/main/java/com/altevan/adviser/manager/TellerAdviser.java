/*
 * Teller side of the adviser session, a lazily created singleton registered on the event bus.
 * prepare sets the teller identity and landscape video, then posts a UiEvent tagged
 * fh_adviser_getWaterStain whose callback opens the session only on success. initSession requests
 * teller-side recording, and the join-success UI event triggers the server join.
 */
package com.altevan.adviser.manager;

import android.content.Context;

import com.altevan.FHParams;
import com.altevan.adviser.impl.AdviserApi;
import com.altevan.adviser.impl.ApiUrls;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHUiEvent;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.FHPEEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TellerAdviser extends BaseAdviser {
    private static TellerAdviser instance;

    public TellerAdviser() {
        this.impl = new AdviserApi();
        this.session = LiveState.getInstance();
        FHPEEvent.register(this);
    }

    /**
     * Lazily creates the single instance under a class lock and returns it as the base type.
     */
    public static BaseAdviser getInstance() {
        if (instance == null) {
            synchronized (TellerAdviser.class) {
                if (instance == null) {
                    instance = new TellerAdviser();
                }
            }
        }
        return instance;
    }

    @Override
    public final void prepare(final Context context, final String str, final FHBusiCallBack callBack) {
        super.prepare(context, str, callBack);
        AlteVanParams.setIdentity("teller");
        AlteVanParams.setLandscapeVieo(true);
        // Session creation waits for whatever handles this event to call back; an error goes
        // straight to the caller, and with no answer no session is opened.
        EventBus.getDefault().post(new UiEvent("", new FHBusiCallBack() {
            public void onSuccess(String s) {
                TellerAdviser.this.createSession(str, context, callBack);
            }

            public void onError(String s) {
                TellerAdviser.callError(callBack, s);
            }
        }, "fh_adviser_getWaterStain"));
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
        FHParams.postSafeNew(ApiUrls.RECORD_TELLER, params, recordCallBack);
    }

    @Override
    public void mainEvent(FHUiEvent event) {
        super.mainEvent(event);
        if (event != null) {
            String type = event.getType();
            type.hashCode();
            // Triggers the server join, which stays idle until the room step has stored the
            // callback.
            if (type.equals("FHLiveMettingParamsjoinRoomSuccess")) {
                joinRoom();
            }
        }
    }
}
