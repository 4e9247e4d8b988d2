/*
 * Handles the login reply: it stores the uid, refresh token and account id in FHParams, then
 * requests key info from an endpoint chosen by server version. The reply of that request goes to a
 * key-info callback, which finishes with the IM login and reports back to the caller.
 */
package com.altevan.adviser.impl;

import com.altevan.FHParams;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.FHStringCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHUInfo;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;

import java.util.Map;

/**
 * 调用用户详情接口的响应
 */
public final class TellerPresenterLoginCallback implements FHBusiCallBack {
    public TellerPresenterLoginCallback(AdviserApi api, FHBusiCallBack back) {
        this.api = api;
        this.back = back;
    }

    /** 宿主 facade。 */
    final AdviserApi api;

    /** 调用者回调。 */
    final FHBusiCallBack back;

    @Override
    public void onSuccess(String result) {
        FHUInfo info = GsonUtil.getBean(result, FHUInfo.class);
        // An unparsable reply ends the chain with the generic HTTP error before anything is
        // stored.
        if (info == null) {
            AdviserApi.notifyError(back, FHContents.getFhLiveHttpError());
            return;
        }
        FHParams.setUid(info.getUid());
        FHParams.setRefreshtoken("" + info.getRefreshtoken());
        FHParams.setUaccid("" + info.getAccid());

        // Example: version 280404 posts to the legacy endpoint with no parameters; 280405, 0 or a
        // negative value sends utype and the channel list to the current endpoint.
        if (FHCommonParams.getServerVersion() > 0
                && FHCommonParams.getServerVersion() < 280405) {
            FHParams.post(ApiUrls.USER_INFO_LEGACY, null, new FHStringCallBack(
                    new LegacyKeyInfoCallback(api, info, back)));
        } else {
            Map<String, String> params = FHParams.getParams();
            if (AlteVanParams.getIdentity().equals("customer")) {
                params.put("utype", "0");
            } else {
                params.put("utype", "2");
            }

            // When the configured channel type is "all", the list becomes two comma-separated
            // types, the first chosen by isIsPrivateIM; any other value is sent unchanged.
            String channelTypeInfo = AlteVanParams.getImChannelType().equals("all") ? ((AlteVanParams.isIsPrivateIM() ? "qq_in" : "qq") + "," + "netease") : AlteVanParams.getImChannelType();
            params.put("imChannelList", channelTypeInfo);

            FHParams.post(ApiUrls.USER_INFO, params, new FHStringCallBack(
                    new KeyInfoCallback(api, info, back)));
        }
    }

    @Override
    public void onError(String error) {
        // Login errors reach the caller as they are.
        AdviserApi.notifyError(back, error);
    }

}
