/*
 * Removes the downloaded update package after the system reports that this app's own package was
 * installed, then shows a toast.
 */
package com.melvitix.iap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.melvitix.iap.utils.AppCheckUpdateUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import java.io.File;

/**
 * <Pre>
 * 监听安装包是否安装成功，安装成功后删除安装包
 * <p>
 * 类名： InitApkBroadCastReceiver
 */
public class InitApkBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as a broadcast without a data URI, is caught and printed.
        try {
            LogU.e("-------------", intent.getData().getSchemeSpecificPart());
            // For package broadcasts the data URI's scheme-specific part is the package name, so
            // installs of other apps are ignored.
            if (context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
                File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppCheckUpdateUtils.APK_PATH);
                if (apkFile.exists()) {//安装成功，删除安装包
                    apkFile.delete();
                    CentralToast.showToast(context, "已删除安装包");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
