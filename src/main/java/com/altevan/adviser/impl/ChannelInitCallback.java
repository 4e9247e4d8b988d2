package com.altevan.adviser.impl;

import com.altevan.fhcommon.FHBusiCallBack;

/**
 * Final step of the init chain: passes the result on to the caller.
 */
final class ChannelInitCallback implements FHBusiCallBack {
    /**
     * This is the last step of the login chain: the IM login result goes straight to the caller.
     */
    ChannelInitCallback(AdviserApi api, FHBusiCallBack back) {
        this.api = api;
        this.back = back;
    }

    /** 宿主 facade。 */
    final AdviserApi api;

    /** 调用者回调。 */
    final FHBusiCallBack back;

    @Override
    public void onSuccess(String result) {
        // A null caller callback means success is dropped silently.
        if (back != null) {
            back.onSuccess(result);
        }
    }

    @Override
    public void onError(String error) {
        AdviserApi.notifyError(back, error);
    }
}
