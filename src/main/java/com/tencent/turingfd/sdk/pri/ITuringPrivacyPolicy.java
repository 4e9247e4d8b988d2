package com.tencent.turingfd.sdk.pri;

/**
 * The host app's answer to whether the user agreed to its privacy policy; the SDK starts only then.
 */
public interface ITuringPrivacyPolicy {
    /**
     * If this returns false, or the policy is null, TuringSDK.init returns CODE_NO_AGREEMENT.
     */
    boolean userAgreement();
}
