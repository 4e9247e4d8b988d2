/*
 * Collects the start parameters through a builder, and init checks them before handing them to
 * Solar. A missing context or an empty host URL gives CODE_BAD_CONFIG. A missing policy or a
 * refused agreement gives CODE_NO_AGREEMENT. Only after both checks is Solar set and 0 returned.
 */
package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.text.TextUtils;

/**
 * Starts the risk SDK: TuringSDK.createConf(context, policy).channel(..).hostUrl(..).build().init().
 */
public class TuringSDK {
    private final Context context;
    private final ITuringPrivacyPolicy privacyPolicy;
    private final int channel;
    private final String hostUrl;

    private TuringSDK(Builder builder) {
        this.context = builder.context;
        this.privacyPolicy = builder.privacyPolicy;
        this.channel = builder.channel;
        this.hostUrl = builder.hostUrl;
    }

    public static Builder createConf(Context context, ITuringPrivacyPolicy privacyPolicy) {
        return new Builder(context, privacyPolicy);
    }

    /**
     * 0 when the SDK started; Solar.CODE_NO_AGREEMENT without the user's agreement,
     * Solar.CODE_BAD_CONFIG without a context or server address.
     */
    public int init() {
        // The configuration is checked before the privacy policy, so a bad configuration returns
        // without ever calling userAgreement.
        if (context == null || TextUtils.isEmpty(hostUrl)) {
            return Solar.CODE_BAD_CONFIG;
        }
        if (privacyPolicy == null || !privacyPolicy.userAgreement()) {
            return Solar.CODE_NO_AGREEMENT;
        }
        // Stores the application context rather than the one passed in, which may be short-lived,
        // such as an Activity.
        Solar.init(context.getApplicationContext(), channel, hostUrl);
        return 0;
    }

    public static final class Builder {
        private final Context context;
        private final ITuringPrivacyPolicy privacyPolicy;
        /**
         * Stays 0 when channel is never called; hostUrl stays null and then fails init's check.
         */
        private int channel;
        private String hostUrl;

        private Builder(Context context, ITuringPrivacyPolicy privacyPolicy) {
            this.context = context;
            this.privacyPolicy = privacyPolicy;
        }

        /** The app's channel number at the risk service. */
        public Builder channel(int channel) {
            this.channel = channel;
            return this;
        }

        /** The risk server's address. */
        public Builder hostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public TuringSDK build() {
            return new TuringSDK(this);
        }
    }
}
