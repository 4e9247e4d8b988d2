package com.melvitix.iap.listener;

/**
 * 弹框按钮回调：onCancle 关闭/取消，onOK 确认
 */
public interface ViewOnClickListener {

    void onCancle();

    void onOK();
}
