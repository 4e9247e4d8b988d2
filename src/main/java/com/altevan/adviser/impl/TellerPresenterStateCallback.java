/*
 * Passes on the reply of a state change request, first recording it as a USER_EVENT_STATE_CHANGE
 * event on the FHTellerBack singleton; errors reach the caller with no event recorded.
 */
package com.altevan.adviser.impl;

import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.fhcommon.FHBusiCallBack;

public final class TellerPresenterStateCallback implements FHBusiCallBack {
    public TellerPresenterStateCallback(AdviserApi api, FHBusiCallBack back) {
        this.api = api;
        this.back = back;
    }

    /** 宿主 facade。 */
    final AdviserApi api;

    /** 调用者回调。 */
    final FHBusiCallBack back;

    @Override
    public void onSuccess(String result) {
        FHTellerBack.getInstance().addEvent("USER_EVENT_STATE_CHANGE", result);
        if (back != null) {
            back.onSuccess(result);
        }
    }

    @Override
    public void onError(String error) {
        if (back != null) {
            back.onError(error);
        }
    }

}
