/*
 * Passes the app's IM and RTC lifecycle calls to whichever channel managers the inherited loader
 * marks as available, calling each available manager in a fixed order. login picks one or both IM
 * channels from the server version and the configured IM channel type. It chains the two IM logins
 * through one callback so the caller gets a single report, and starts the RTC logins without
 * waiting for IM.
 */
package com.altevan.listener;

import android.app.Application;
import android.content.Context;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhcommon.bean.FHNetworkProxy;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.StringUtil;

public final class IMManager extends AbstractManagerLoader {
    /**
     * Set only by login. The primary channel's success callback reads it later to decide whether
     * the secondary login follows.
     */
    boolean useSecondaryChannel = false;
    /**
     * Set only on the newer-server path of login. It is true when the primary IM channel takes
     * part.
     */
    private boolean usePrimaryChannel = false;

    /**
     * Does nothing for a null context or an empty identity. Otherwise each available IM manager
     * gets the same context, identity and listener.
     */
    public final void initChannels(Context appContext, String identity, ChatSession.StateListener stateListener) {
        if (appContext == null || StringUtil.isEmpty(identity)) {
            return;
        }
        loadImManagers();
        if (this.timAvailable) {
            this.timManager.init(appContext, identity, stateListener);
        }
        if (this.nimAvailable) {
            this.nimManager.init(appContext, identity, stateListener);
        }
    }

    /**
     * Only the third RTC manager takes the proxy. No loader is called first, so the availability
     * flag comes from an earlier load.
     */
    public final void setNetworkProxy(FHNetworkProxy proxy) {
        if (this.nrtcAvailable) {
            this.nrtcManager.setNetworkProxy(proxy);
        }
    }

    public final void init(Application app) {
        if (app == null) {
            return;
        }
        loadRtcManagers();
        if (this.trtcAvailable) {
            this.trtcManager.init(app);
        }
        if (this.zegoAvailable) {
            this.zegoManager.init(app);
        }
        if (this.nrtcAvailable) {
            this.nrtcManager.init(app);
        }
    }

    public final void config(Application app) {
        if (app == null) {
            return;
        }
        loadRtcManagers();
        if (this.trtcAvailable) {
            this.trtcManager.config(app);
        }
        if (this.zegoAvailable) {
            this.zegoManager.config(app);
        }
        if (this.nrtcAvailable) {
            this.nrtcManager.config(app);
        }
    }

    /**
     * Unlike init and config, this calls no loader, so it relies on availability flags set by an
     * earlier load.
     */
    public final void initSdks() {
        if (this.trtcAvailable) {
            this.trtcManager.initSDK();
        }
        if (this.zegoAvailable) {
            this.zegoManager.initSDK();
        }
        if (this.nrtcAvailable) {
            this.nrtcManager.initSDK();
        }
    }

    public final void login(final String userId, final String userSig, final FHBusiCallBack callback) {
        loadImManagers();
        loadRtcManagers();
        // A version that is not positive, or is at least 280400, takes the two-channel path. Any
        // version in between takes the older path below.
        if (FHCommonParams.getServerVersion() <= 0 || FHCommonParams.getServerVersion() >= 280400) {
            // The primary channel is skipped for type "netease" and the secondary for "qq" or
            // "qq_in". For example, type "qq" with both managers loaded uses only the primary, and
            // any other type uses both.
            if (this.timAvailable && !AlteVanParams.getImChannelType().equals("netease")) {
                this.usePrimaryChannel = true;
            } else {
                this.usePrimaryChannel = false;
            }
            if (this.nimAvailable && !AlteVanParams.getImChannelType().equals("qq") && !AlteVanParams.getImChannelType().equals("qq_in")) {
                this.useSecondaryChannel = true;
            } else {
                this.useSecondaryChannel = false;
            }
            if (this.usePrimaryChannel) {
                // IM logins pass only userSig. The secondary login starts only after the primary
                // succeeds, and it receives the caller's callback directly. A primary error ends
                // the chain without trying the secondary.
                this.timManager.login2(userSig, new FHBusiCallBack() {
                    @Override
                    public final void onSuccess(String message) {
                        if (IMManager.this.useSecondaryChannel) {
                            IMManager.this.nimManager.login2(userSig, callback);
                        } else if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public final void onError(String message) {
                        IMManager.notifyError(callback, message);
                    }
                });
            } else if (this.useSecondaryChannel) {
                this.nimManager.login2(userSig, callback);
            }
            // Reports failure when no IM channel can be used. RTC logins still go ahead.
            if (!this.usePrimaryChannel && !this.useSecondaryChannel) {
                notifyError(callback, "IM 模块加载失败");
            }
            // RTC logins start as soon as the IM logins are issued, without waiting for their
            // callbacks, and even when no IM channel is usable.
            if (this.trtcAvailable) {
                this.trtcManager.login(userId, userSig);
            }
            if (this.zegoAvailable) {
                this.zegoManager.login(userId, userSig);
            }
            if (this.nrtcAvailable) {
                this.nrtcManager.login(userId, userSig);
            }
            return;
        }
        // Older servers: only the primary IM channel and the first two RTC managers are used.
        if (this.timAvailable) {
            this.timManager.login2(userSig, callback);
        }
        // The secondary channel is never used on this path, so a missing primary manager is
        // reported as failure at once.
        if (!this.timAvailable) {
            notifyError(callback, "IM 模块加载失败");
        }
        if (this.trtcAvailable) {
            this.trtcManager.login(userId, userSig);
        }
        if (this.zegoAvailable) {
            this.zegoManager.login(userId, userSig);
        }
    }

    static void notifyError(FHBusiCallBack callback, String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * Logs out of every available IM channel, whether or not login used it.
     */
    public final void logout() {
        loadImManagers();
        if (this.timAvailable) {
            this.timManager.logout2();
        }
        if (this.nimAvailable) {
            this.nimManager.logout2();
        }
    }

    public final void setCallback(ChatSession.MessageListener listener) {
        loadImManagers();
        if (this.timAvailable) {
            this.timManager.setCallback(listener);
        }
        if (this.nimAvailable) {
            this.nimManager.setCallback(listener);
        }
    }
}
