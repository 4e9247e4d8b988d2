/*
 * Callback that reports a checked state change as one boolean flag.
 */
package com.melvitix.miniprogram.sdk.picture.listener;

public interface OnCheckedListener {
    //选中
    void onCheck(boolean check);
}
