/*
 * Handles the key-info reply the same way as KeyInfoCallback: it parses it, stores timeout,
 * encryption and private settings in the shared parameter classes, then sets up the IM channels
 * and logs the FHUInfo user into IM, ending in ChannelInitCallback. The login and user-info
 * callbacks choose it when the server version is from 1 to 280404, and it receives the reply of
 * the legacy user-info endpoint, which is posted with no parameter map.
 */
package com.altevan.adviser.impl;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.bean.FHGetKeyInfo;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FHContents;
import com.altevan.fhcommon.bean.FHIMRtcParams;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FHUInfo;
import com.altevan.fhcommon.bean.GsonUtil;
import com.altevan.fhcommon.bean.PrivateParam;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.listener.IMManager;

/**
 * Handles the key info response for older servers: applies the encryption
 * settings, configures the IM channels and logs the user in.
 */
final class LegacyKeyInfoCallback implements FHBusiCallBack {
    LegacyKeyInfoCallback(AdviserApi api, FHUInfo info, FHBusiCallBack back) {
        this.api = api;
        this.info = info;
        this.back = back;
    }

    /** 宿主 facade。 */
    final AdviserApi api;

    /** 单次 login 的 userinfo bean。 */
    final FHUInfo info;

    /** 调用者回调。 */
    final FHBusiCallBack back;

    @Override
    public void onSuccess(String result) {
        FHGetKeyInfo getKeyInfo = GsonUtil.fromJson(result, FHGetKeyInfo.class);
        // An unparsable reply ends the chain here with the generic HTTP error, before any shared
        // setting is written.
        if (getKeyInfo == null) {
            AdviserApi.notifyError(back, FHContents.getFhLiveHttpError());
            return;
        }

        // A timeout of 0 or less keeps whatever timeout was stored before.
        if (getKeyInfo.getCustJoinTimeout() > 0) {
            FHTellerParams.setCustJoinTimeout(getKeyInfo.getCustJoinTimeout());
        }

        // An empty public key keeps the old one, but an empty video encryption type is always
        // reset to "0".
        if (!StringUtil.isEmpty(getKeyInfo.getPublicKey())) {
            FHCommonParams.setPublicKey("" + getKeyInfo.getPublicKey());
        }
        if (!StringUtil.isEmpty(getKeyInfo.getEncryptVideoType())) {
            FHCommonParams.setEncryptVideoType("" + getKeyInfo.getEncryptVideoType());
        } else {
            FHCommonParams.setEncryptVideoType("0");// 为空时使用 0
        }
        // public encrypt type
        FHTellerParams.setAsymmetricEncryption(getKeyInfo.getAsymmetricEncryption());
        // private encrypt type
        FHTellerParams.setSymmetricEncryption(getKeyInfo.getSymmetricEncryption());

        // These private params stay in force unless the ext block below runs and replaces them.
        if (getKeyInfo.getPrivateParam() != null) {
            FHCommonParams.setPrivateParams(getKeyInfo.getPrivateParam());
        }

        // The ext block runs only for versions 0 or less, or 280405 and up; in every other case
        // the private params stored above are kept.
        if (FHCommonParams.getServerVersion() <= 0
                || FHCommonParams.getServerVersion() >= 280405) {
            // Exceptions in this block are swallowed, so a partial update is possible: the IM and
            // RTC params are set while the private params stay as before.
            try {
                FHIMRtcParams fhimRtcParams = new FHIMRtcParams();
                fhimRtcParams.setImExt(getKeyInfo.getImExt());
                fhimRtcParams.setRtcExt(getKeyInfo.getRtcExt());
                AlteVanParams.setFhimRtcParams(fhimRtcParams);

                PrivateParam param = new PrivateParam();
                // Each level is null-checked, and a missing level leaves those fields unset in the
                // new PrivateParam.
                if (getKeyInfo.getImExt() != null && getKeyInfo.getImExt().getQq_in() != null) {
                    if (getKeyInfo.getImExt().getQq_in().getOutConfig() != null) {
                        param.setImOutPort(getKeyInfo.getImExt().getQq_in().getOutConfig().getImPort());
                        param.setImOutAddress(getKeyInfo.getImExt().getQq_in().getOutConfig().getImAddress());
                    }
                    if (getKeyInfo.getImExt().getQq_in().getInConfig() != null) {
                        param.setImPort(getKeyInfo.getImExt().getQq_in().getInConfig().getImPort());
                        param.setImAddress(getKeyInfo.getImExt().getQq_in().getInConfig().getImAddress());
                    }
                }
                if (getKeyInfo.getRtcExt() != null && getKeyInfo.getRtcExt().getQq_in() != null) {
                    if (getKeyInfo.getRtcExt().getQq_in().getOutConfig() != null) {
                        param.setOutAccessHost(getKeyInfo.getRtcExt().getQq_in().getOutConfig().getAccessHost());
                        param.setOutAccessIP(getKeyInfo.getRtcExt().getQq_in().getOutConfig().getAccessIP());
                        param.setAccessPubKey(getKeyInfo.getRtcExt().getQq_in().getOutConfig().getAccessPubKey());
                    }
                    if (getKeyInfo.getRtcExt().getQq_in().getInConfig() != null) {
                        param.setAccessHost(getKeyInfo.getRtcExt().getQq_in().getInConfig().getAccessHost());
                        param.setAccessIP(getKeyInfo.getRtcExt().getQq_in().getInConfig().getAccessIP());
                        // With both configs present, the inner access public key overwrites the
                        // outer one because it is written last.
                        param.setAccessPubKey(getKeyInfo.getRtcExt().getQq_in().getInConfig().getAccessPubKey());
                    }
                }
                FHCommonParams.setPrivateParams(param);
            } catch (Exception ex) {
                // Ignore malformed ext data.
            }
        }

        // The app key must be copied before the info is serialized for the IM login below; null
        // keeps the existing key.
        if (getKeyInfo.getAppkey() != null) {
            info.setKey("" + getKeyInfo.getAppkey());
        }

        IMManager mChannel = new IMManager();
        LiveState liveState = LiveState.getInstance();
        // The channels are set up from the whole raw reply before the IM login reuses that reply.
        mChannel.initChannels(FHLog.getmContext(), result, liveState.getUserStatusListener());

        mChannel.login(result, GsonUtil.toJson(info),
                new ChannelInitCallback(api, back));
    }

    @Override
    public void onError(String error) {
        // A failed key-info request reaches the caller unchanged, and no shared setting is
        // updated.
        AdviserApi.notifyError(back, error);
    }
}
