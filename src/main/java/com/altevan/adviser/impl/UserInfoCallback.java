/*
 * Handles a user-info reply the same way as TellerPresenterLoginCallback. It parses the user,
 * stores uid, refresh token and account id in FHParams, then fetches key info from the legacy or
 * current endpoint and continues in the matching key-info callback.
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
public final class UserInfoCallback implements FHBusiCallBack {
    public UserInfoCallback(AdviserApi api, FHBusiCallBack back) {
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
        if (info == null) {
            AdviserApi.notifyError(back, FHContents.getFhLiveHttpError());
            return;
        }
        // The "" + prefix stores a null token or account id as the text "null".
        FHParams.setUid(info.getUid());
        FHParams.setRefreshtoken("" + info.getRefreshtoken());
        FHParams.setUaccid("" + info.getAccid());


        // Example: version 280000 takes the legacy endpoint with no parameters; 0, a negative
        // value or 280405 and up sends utype and the channel list.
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
                // "all" expands to two comma-separated channel types, the first picked by
                // isIsPrivateIM; any other setting passes through unchanged.
                String channelTypeInfo = AlteVanParams.getImChannelType().equals("all") ? (AlteVanParams.isIsPrivateIM() ? "qq_in" : "qq") + ",netease" : AlteVanParams.getImChannelType();
                params.put("imChannelList", channelTypeInfo);

            FHParams.post(ApiUrls.USER_INFO, params, new FHStringCallBack(
                    new KeyInfoCallback(api, info, back)));
        }
    }

    @Override
    public void onError(String error) {
        // Errors reach the caller unchanged and nothing is stored.
        AdviserApi.notifyError(back, error);
    }
}
