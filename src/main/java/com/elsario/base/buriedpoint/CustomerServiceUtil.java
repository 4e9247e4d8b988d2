/*
 * Holds the tag key, tag value and flag key used for customer-service tracking. It also holds a
 * mutable flag and a getter for the current user's customer id.
 */
package com.elsario.base.buriedpoint;

import com.elsario.base.user.UserInfo;

public class CustomerServiceUtil {
    //客服埋点标签名称
    public static final String CustomerServiceTagKey = "source";
    //客服埋点标签值
    public static final String CustomerServiceTagValue = "zxkf";

    //点击按钮是否来自于客服
    public static final String isFromCustomerServiceKey = "isFromCustomerService";
    public static String isFromCustomerService = "0";
    /**
     * Reads the UserInfo singleton on every call rather than caching, so the result follows
     * whichever user is current.
     */
    public static String getCustomerId() {
        return UserInfo.getInstance().getCifSeq();
    }

    public static final String CLICK_REPAY_KEY = "click_repay";//点击本次还款按钮
    public static final String CLICK_REPAYPROVE_KEY = "click_repayprove";//点击还款凭证按钮
    public static final String CLICK_LOAD_RECORD_KEY = "click_loanrecord";//点击 loan record 查看台账按钮

}
