/*
 * Copies three keys out of the map that PayTask.payV2 returns. A null map leaves all three fields
 * null, and a missing key gives null for that field only.
 */
package com.melvitix.iap.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2返回的resultStatus(9000 成功，8000 处理中，6001 用户取消...)、result与memo
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            resultStatus = null;
            result = null;
            memo = null;
        } else {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // memo has no getter, so this string is its only readout.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
