/*
 * Takes the key-info reply that follows a login, copies its timeout, encryption and private
 * network settings into the shared parameter classes, then sets up the IM channels and logs the
 * user into IM. The login and user-info callbacks create it for servers whose version is 0 or
 * less, or 280405 and up. It ends by handing the caller's callback to ChannelInitCallback, which
 * reports the IM login result. The FHUInfo from the login step gets the app key before it is
 * serialized for the IM login, so that order matters.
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
 * Handles the key info response: applies the encryption settings,
 * configures the IM channels and logs the user in.
 */
final class KeyInfoCallback implements FHBusiCallBack {
    KeyInfoCallback(AdviserApi api, FHUInfo info, FHBusiCallBack back) {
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
        // An unparsable reply stops the chain here with the generic HTTP error, before any shared
        // setting changes.
        if (getKeyInfo == null) {
            AdviserApi.notifyError(back, FHContents.getFhLiveHttpError());
            return;
        }

        // Only a positive timeout replaces the stored one; 0 or a negative value keeps the
        // previous setting.
        if (getKeyInfo.getCustJoinTimeout() > 0) {
            FHTellerParams.setCustJoinTimeout(getKeyInfo.getCustJoinTimeout());
        }

        // An empty public key leaves the old key in place, while an empty video encryption type is
        // reset instead of kept.
        if (!StringUtil.isEmpty(getKeyInfo.getPublicKey())) {
            FHCommonParams.setPublicKey("" + getKeyInfo.getPublicKey());
        }
        if (!StringUtil.isEmpty(getKeyInfo.getEncryptVideoType())) {
            FHCommonParams.setEncryptVideoType("" + getKeyInfo.getEncryptVideoType());
        } else {
            FHCommonParams.setEncryptVideoType("0");// null or '', use "0"
        }
        // public encrypt type
        FHTellerParams.setAsymmetricEncryption(getKeyInfo.getAsymmetricEncryption());
        // private encrypt type
        FHTellerParams.setSymmetricEncryption(getKeyInfo.getSymmetricEncryption());

        // The reply's private params are stored first; on the version path below they are replaced
        // by a freshly built PrivateParam, unless building it throws.
        if (getKeyInfo.getPrivateParam() != null) {
            FHCommonParams.setPrivateParams(getKeyInfo.getPrivateParam());
        }

        // Matches the condition under which the login callbacks choose this class: version 0 or
        // less, or 280405 and up.
        if (FHCommonParams.getServerVersion() <= 0
                || FHCommonParams.getServerVersion() >= 280405) {
            // Any exception in this block is swallowed, so the ext params may already be stored
            // while the earlier private params stay in place.
            try {
                FHIMRtcParams fhimRtcParams = new FHIMRtcParams();
                fhimRtcParams.setImExt(getKeyInfo.getImExt());
                fhimRtcParams.setRtcExt(getKeyInfo.getRtcExt());
                AlteVanParams.setFhimRtcParams(fhimRtcParams);

                PrivateParam param = new PrivateParam();
                // Every nesting level is null-checked, so a reply missing any level simply leaves
                // those fields unset in param.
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
                        // When both outer and inner configs are present, the inner access public
                        // key is written last and wins over the outer one.
                        param.setAccessPubKey(getKeyInfo.getRtcExt().getQq_in().getInConfig().getAccessPubKey());
                    }
                }
                FHCommonParams.setPrivateParams(param);
            } catch (Exception ex) {
                // Ignore malformed ext data.
            }
        }

        // A null app key leaves the login info's key unchanged before it is serialized for IM.
        if (getKeyInfo.getAppkey() != null) {
            info.setKey("" + getKeyInfo.getAppkey());

        }

        //创建 IMManager 对象
        IMManager mChannel = new IMManager();
        //同步 IM 相关信息
        LiveState liveState = LiveState.getInstance();
        // Channels are set up from the full raw reply, with the user-status listener from
        // LiveState, before the IM login runs on that same reply.
        mChannel.initChannels(FHLog.getmContext(), result, liveState.getUserStatusListener());

        //初始化IM用户
        mChannel.login(result, GsonUtil.toJson(info),
                new ChannelInitCallback(api, back));
    }

    @Override
    public void onError(String error) {
        // Errors from the key-info request go straight to the caller; no shared setting is
        // touched.
        AdviserApi.notifyError(back, error);
    }
}
