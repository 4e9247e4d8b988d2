/*
 * When the login session is lost, clears stored login data and shows a single non-cancelable
 * notice whose OK button opens the login screen through reflection. The singleton's
 * isTimeOutAlertShowing flag is set before the dialog is posted and cleared only by OK, so further
 * calls in between return early.
 */
package com.elsario.base.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialogOne;

import java.lang.reflect.Method;

public class RequestTimeoutControlUtil {
    private boolean isTimeOutAlertShowing = false;
    private static RequestTimeoutControlUtil instance;

    public static RequestTimeoutControlUtil getInstance() {
        synchronized (RequestTimeoutControlUtil.class) {
            if (instance == null) {
                instance = new RequestTimeoutControlUtil();
            }
        }

        return instance;
    }

    public void onLoginStateFalse(final Activity activity, final String content) {
        // Returns early while a dialog is up, so requests failing together show one dialog.
        if (isTimeOutAlertShowing) {
            return;
        }
        // Login is cleared before the activity check, so a null activity still logs the user out
        // but shows nothing and leaves the flag false.
        UserInfo.getInstance().clearLogin();
        if (activity != null) {
            isTimeOutAlertShowing = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginAlert(activity, content);
                }
            }); //对话框需在主线程中显示
        }
    }


    private void showLoginAlert(final Activity activity, String content) {
        IOSDialogOne dialog = new IOSDialogOne();
        dialog.init("提示", "确定", content);
        dialog.setListener(new IOSDialogOne.OnTipsClickListener() {
            @Override
            public void onClickOK() {
                isTimeOutAlertShowing = false;
                try {
                    // If the login class is not found, the exception is caught after the flag has
                    // already been reset, so a later call can show the dialog again.
                    Class<?> cls = Class.forName("com.galneria.loginsystem.LoginSystemEntry");
                    if (cls != null) {
                        Method getInstanceMethod = cls.getMethod("getInstance", Context.class);
                        //执行方法
                        Object obj = getInstanceMethod.invoke(cls, activity);

                        Method startLoginMethod = cls.getMethod("starLogin", Bundle.class);
                        startLoginMethod.setAccessible(true);
                        if (startLoginMethod != null) {
                            startLoginMethod.invoke(obj, new Bundle());
                        }

                        DialogManager.getInstance().removeAllDialog();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.showAllowingStateLoss(activity.getFragmentManager(), "SingleLogin");
        // Registering the dialog lets removeAllDialog in the OK handler dismiss it along with any
        // other dialogs.
        DialogManager.getInstance().addDialog(dialog);
    }
}
