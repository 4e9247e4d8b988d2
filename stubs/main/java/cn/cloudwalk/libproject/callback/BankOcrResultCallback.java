package cn.cloudwalk.libproject.callback;

import cn.cloudwalk.jni.BankCardInfo;

/**
 * Stands in for CloudWalk's BankOcrResultCallback (CloudWalk bank-card OCR SDK, served by no
 * registry): told the card the OCR screen read.
 */
public interface BankOcrResultCallback {

    void onBankOcrDetFinished(BankCardInfo bankCardInfo, String message);
}
