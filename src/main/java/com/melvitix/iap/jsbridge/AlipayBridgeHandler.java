/*
 * Starts an Alipay payment for a web page and reports a simplified outcome. The handler reads
 * orderString from the JSON data and calls the blocking PayTask.payV2 on a new thread. The raw
 * result map goes back in a message to MyHandler. MyHandler maps the result status to a numeric
 * code, copies the response timestamp if one is present and answers the callback.
 */
package com.melvitix.iap.jsbridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.melvitix.iap.alipay.PayResult;
import com.elsario.base.tool.LogU;

import java.util.Map;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class AlipayBridgeHandler extends BaseBridgeHandler {
    /**
     * This is the message what value that MyHandler acts on; messages with other values are
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;//支付

    @Override
    public void handler(String data, final CallBackFunction callBack) {
        LogU.d("调用插件：OpenAlipayApi");
        JSONObject param = (JSONObject) JSON.parse(data);
        final String orderInfo = param.getString("orderString");// 订单信息
        final MyHandler myHandler = new MyHandler(callBack);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the payment ends, which is why it runs on payThread rather
                // than on the caller's thread; true lets the SDK show its loading view.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogU.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static, so it holds only the callback and not the outer handler or its activity.
     */
    public static class MyHandler extends Handler {
        private final CallBackFunction callBack;

        /**
         * Answers callBack; the handler binds to the looper of the thread that creates it.
         */
        private MyHandler(CallBackFunction callBack) {
            this.callBack = callBack;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    //支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    JSONObject result = new JSONObject();
                    // Status codes map to page codes as follows: 9000 to 1, 6001 to 4, 8000 and
                    // 6004 to 3, and anything else, for example 4000, to 2.
                    switch (resultStatus) {
                        case "9000":
                            result.put("code", 1); //支付成功
                            break;
                        case "6001":
                            result.put("code", 4); //用户取消支付
                            break;
                        case "8000":
                        case "6004":
                            result.put("code", 3); //支付结果未知
                            break;
                        default:
                            result.put("code", 2); //支付失败
                            break;
                    }
                    // timestamp defaults to an empty string and is replaced only when the result
                    // JSON has alipay_trade_app_pay_response with a non-null timestamp.
                    String tc = "";
                    result.put("timestamp", tc);
                    if (!TextUtils.isEmpty(payResult.getResult())) {
                        JSONObject object = JSON.parseObject(payResult.getResult());
                        if (null != object) {
                            if (null != object.get("alipay_trade_app_pay_response")) {
                                String trade_no = object.getJSONObject("alipay_trade_app_pay_response").getString("timestamp");
                                if (null != trade_no) {
                                    result.put("timestamp", trade_no);
                                }
                            }
                        }
                    }
                    // The reply always goes through handlerSuccess, and the page reads the code to
                    // tell success from failure.
                    BridgeHandlerHelper.handlerSuccess(callBack, result);
                    break;
            }
        }

    }
}
