package cn.cloudwalk.libproject;

import cn.cloudwalk.libproject.callback.BankOcrResultCallback;

/**
 * Stands in for CloudWalk's Builder (CloudWalk bank-card OCR SDK, served by no registry), with
 * only the members the app calls: the settings and the result callback the next
 * CloudwalkBankCardOCRActivity uses, kept process-wide as the SDK keeps them.
 */
public class Builder {

    static boolean testMode;
    static boolean saveBankCard;
    static BankOcrResultCallback bankOcrCallback;

    public Builder isTestMode(boolean testMode) {
        Builder.testMode = testMode;
        return this;
    }

    public Builder setIsSaveBankCardFlag(boolean save) {
        saveBankCard = save;
        return this;
    }

    public Builder setBankOCRFinished(BankOcrResultCallback callback) {
        bankOcrCallback = callback;
        return this;
    }
}
