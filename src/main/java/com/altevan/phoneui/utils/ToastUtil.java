package com.altevan.phoneui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示框工具：新提示替换正在显示的提示。
 */
public class ToastUtil {

    private static ToastUtil instance;
    private Context context;
    private Toast toast;

    public static ToastUtil getInatance(Context context) {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        // 始终用调用方所在应用的 Context
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void show(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
