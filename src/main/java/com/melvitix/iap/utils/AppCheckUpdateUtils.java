/*
 * Checks a remote version manifest, decides from its first rule whether this install should
 * upgrade, and then drives the upgrade dialog, the download and the package install.
 * checkAppUpdate parses the manifest and fills the shared APK_PATH and updateUrl. The dialog's OK
 * button calls download, which either reuses an existing file or starts a download thread that
 * reports to MyHandler; completion goes through DownloadFinished to installApk. The activity,
 * dialog, handler and APK_PATH are static and shared by all these steps, so getInstance must run
 * before checkAppUpdate, and checkAppUpdate must succeed before download has a URL.
 */
package com.melvitix.iap.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvitix.iap.bean.UpdateRule;
import com.melvitix.iap.view.UpdateDialog;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.view.CentralToast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import tech.belnevex.core.Engine;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultCallback;

/**
 * 升级
 */
public class AppCheckUpdateUtils {
    /**
     * Replaced on every getInstance call, so DownloadFinished, installApk, deleteOldFile and
     * download all act on whichever activity was passed last.
     */
    private static Activity mActivity;
    private static AppCheckUpdateUtils instance = null;
    private static UpdateDialog updateDialog;
    /**
     * Filled from the manifest's url.android in checkAppUpdate and empty until then; download
     * hands this value to the download thread.
     */
    private String updateUrl = "";
    private static MyHandler handler;
    /**
     * Relative to the public Downloads directory; checkAppUpdate overwrites it with
     * /zyxfjr/zyxfjr_<version>.apk once that path passes isInApkFolder.
     */
    public static String APK_PATH = "/zyxfjr/madp.apk";//apk文件下载路径  先用个临时的

    public static AppCheckUpdateUtils getInstance(Activity activity) {
        mActivity = activity;
        // A new handler is built on each call and bound to the calling thread's looper, so
        // download progress and completion messages are handled on that thread.
        handler = new MyHandler(Looper.myLooper(), mActivity);
        if (instance == null) {
            synchronized (AppCheckUpdateUtils.class) {
                if (instance == null) instance = new AppCheckUpdateUtils();
            }
        }
        return instance;
    }

    /**
     * 检查更新
     */
    public void checkAppUpdate() {
        String url = Engine.getMappedUrl("/data/version.json");
        CSIIHttpUtils.getInstance().requestGetString(url, new HttpResultCallback() {
            @Override
            public void onResponse(Object o) {
                LogU.d("checkAppUpdate", o.toString());
                try {
                    //获取当前应用版本
                    String currentVersion = SystemUtil.getVersionName(mActivity);
                    LogU.d("checkAppUpdate", "currentVersion:" + currentVersion);
                    //解析json
                    JSONObject jsonObject = (JSONObject) JSON.parse(o.toString());
                    // The "android" member is read as a string and parsed again, giving the object
                    // that holds version and desc.
                    JSONObject android = (JSONObject) JSON.parse(jsonObject.getString("android"));
                    //获取最新的版本
                    String newVersion = android.getString("version");
                    String apkPath = "/zyxfjr/zyxfjr_" + newVersion + ".apk";
                    // Rejects a version string that would put the file anywhere but directly
                    // inside the zyxfjr folder before it can reach APK_PATH.
                    if (!isInApkFolder(apkPath)) {
                        LogU.d("checkAppUpdate", "invalid version:" + newVersion);
                        return;
                    }
                    APK_PATH = apkPath;
                    //获取下载地址
                    JSONObject url = (JSONObject) JSON.parse(jsonObject.getString("url"));
                    updateUrl = url.getString("android");
                    //描述
                    String desc = android.getString("desc");
                    //规则
                    List<UpdateRule> rules = JSON.parseObject(jsonObject.getString("rules"), new TypeReference<List<UpdateRule>>() {
                    });
                    // Only the first rule is consulted; an empty rules list throws here, and the
                    // empty catch below ends the check with no dialog.
                    UpdateRule rule = rules.get(0);
                    // Upgrade needs newVersion > current, startVersion <= current <= endVersion,
                    // and a rule aimed at all or android. Example: with current 2.1, new 2.3 and
                    // rule 2.0–2.2 for android, the three comparisons give 1, 1 and 1, so the
                    // dialog shows; with current 2.3, the first test gives 0 and nothing shows.
                    if (compareVersion(newVersion, currentVersion) == 1 &&
                            ((compareVersion(currentVersion, rule.getStartVersion()) == 1 || compareVersion(currentVersion, rule.getStartVersion()) == 0)
                                    && (compareVersion(rule.getEndVersion(), currentVersion) == 1 || compareVersion(rule.getEndVersion(), currentVersion) == 0))
                            && (rule.getSystem().equals("all") || rule.getSystem().equals("android"))) {

                        LogU.d("checkAppUpdate", "need to update newVersion:" + newVersion);
                        showUpdateDialog(mActivity, rule.isUpdate(), desc);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onException(int i, Throwable throwable) {
                LogU.d("checkAppUpdate", "i:" + i + "---" + throwable.getMessage());
            }
        });
    }

    /**
     * 判断安装包路径是否位于下载目录的 zyxfjr 文件夹内
     */
    private static boolean isInApkFolder(String apkPath) throws IOException {
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // Canonical forms resolve "." and "..", so the real parent directory is compared. Example:
        // "/zyxfjr/zyxfjr_2.3.apk" has parent Downloads/zyxfjr and passes, but version "a/b" gives
        // parent Downloads/zyxfjr/zyxfjr_a and fails. An IOException from either call propagates
        // into checkAppUpdate's catch.
        File base = new File(downloads + "/zyxfjr").getCanonicalFile();
        File target = new File(downloads + apkPath).getCanonicalFile();
        return base.equals(target.getParentFile());
    }

    /**
     * 展示升级弹窗
     *
     * @param activity
     * @param isForceUpdate
     * @param message
     */
    private void showUpdateDialog(Activity activity, boolean isForceUpdate, String message) {
        updateDialog = new UpdateDialog();
        updateDialog.init("版本更新", "升级", "取消", message, false);
        // The cancel button appears only when the rule does not force the update.
        updateDialog.showCancel(isForceUpdate ? false : true);

        updateDialog.setCancelable(false);
        updateDialog.setListener(new UpdateDialog.OnTipsClickListener() {

            @Override
            public void onClickOK() {
                // OK switches the dialog to its progress view before download starts, so later
                // progress messages have a place to appear.
                updateDialog.showProgess();
                download();
            }

            @Override
            public void onClickCancel() {
                updateDialog.dismiss();
            }
        });
        updateDialog.showAllowingStateLoss(activity.getFragmentManager(), "upgrade");
    }

    /**
     * 比较版本号大小
     *
     * @param newVersion
     * @param oldVersion
     * @return 1------------newVersion>oldVersion
     * -------1------------newVersion<oldVersion
     * ------0-------------newVersion==oldVersion
     */
    public static int compareVersion(String newVersion, String oldVersion) {
        try {
            // Equal strings return 0 before any parsing.
            if (newVersion.equals(oldVersion)) {
                return 0;
            }
            String[] str1 = newVersion.split("\\.");
            String[] str2 = oldVersion.split("\\.");
            int size = Math.min(str1.length, str2.length);
            int distance = 0;
            int index = 0;
            // Compares numeric segments in pairs up to the shorter length and stops at the first
            // difference; because the comparison is numeric, "1.10" beats "1.9".
            for (; index < size; index++) {
                distance = Integer.parseInt(str1[index]) - Integer.parseInt(str2[index]);
                if (distance != 0)
                    break;
            }
            if (distance == 0) {
                for (int i = index; i < str1.length; i++) {
                    if (Integer.parseInt(str1[i]) > 0) {
                        return 1;
                    }
                }
                for (int i = index; i < str2.length; i++) {
                    if (Integer.parseInt(str2[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return distance > 0 ? 1 : -1;
            }
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * 下载完毕
     */
    private static void DownloadFinished() {
        // Permission to install from unknown sources exists only from API 26; below that, the
        // install starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mActivity.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                // 注意这个是8.0新API
                Uri packageURI = Uri.fromParts("package", mActivity.getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                // This branch only opens the system settings screen for this package. The result
                // comes back to the activity's onActivityResult under request code 10002, and no
                // install starts here.
                mActivity.startActivityForResult(intent, 10002);
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    /**
     * 安装apk
     */
    public static void installApk() {
        // Removes the package named after the currently installed version before launching the
        // installer for APK_PATH.
        deleteOldFile();

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + APK_PATH);
        if (file.getName().endsWith(".apk")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Below API 24 a plain file URI is passed. From 24 on, file URIs given to other apps
            // throw, so the file is exposed through the FileProvider and the installer gets
            // temporary read access to the content URI.
            if (Build.VERSION_CODES.N > Build.VERSION.SDK_INT) {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            } else {
                // 注意：这里的第二个入参的值一定要和清单文件中申明的provider的authorities的值一致
                Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mActivity.startActivity(intent);
        }

    }

    /**
     * 下载
     */
    public void download() {
        // Storage write permission is requested with code 10022 because the package is written to,
        // and read from, the public Downloads directory.
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + APK_PATH);
                // If the file for this version is already in Downloads, progress jumps to 100 and
                // installation goes ahead without a download.
                if (file.exists()) {
                    LogU.d("安装包存在，直接安装:" + file.getAbsolutePath());
                    updateDialog.setProgress(100);
                    updateDialog.setProgressText("更新包已存在，直接安装");
                    DownloadFinished();
                } else {
                    LogU.d("----下载apk----");
                    // The download runs off the calling thread and is given updateUrl and the
                    // handler. handleMessage updates the dialog and, on code 8, continues to
                    // DownloadFinished.
                    Thread downLoadThread = new Thread(new DownLoadRunnable(mActivity, updateUrl, handler));
                    downLoadThread.start();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                CentralToast.showToast(mActivity, "需要开启权限");
            }
        }, 10022, "“示例应用”想访问您的存储权限", "用于下载保存应用更新包", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 删除旧安装包
     */
    public static void deleteOldFile() {
        LogU.d("deleteOldFile");
        try {
            // The file name uses the running app's version, so this removes the package of the
            // current version, not the one about to be installed. Exceptions are swallowed, so a
            // failed lookup or delete does not stop installation.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/zyxfjr/zyxfjr_" + SystemUtil.getVersionName(mActivity) + ".apk");
            if (file.exists()) {
                LogU.d("旧安装包存在，直接删除:" + file.getAbsolutePath());
                file.delete();
            }
        } catch (Exception e) {
        }
    }


    /**
     * msghandler
     */
    static class MyHandler extends Handler {
        /**
         * Only the activity is held weakly; the dialog and DownloadFinished still use the static
         * fields.
         */
        WeakReference<Activity> mainActivityWeakReference;

        public MyHandler(Looper looper, Activity mainActivity) {
            super(looper);
            mainActivityWeakReference = new WeakReference<Activity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity mainActivity = mainActivityWeakReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (mainActivity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    //下载进度
                    int progress = (int) msg.obj;
                    LogU.d("progress:" + progress);
                    updateDialog.setProgress(progress);
                    updateDialog.setProgressText(progress + "%");
                    break;
                // Code 8 moves on to DownloadFinished. Codes 16 and 1 are only logged, so a failed
                // download leaves the dialog in its progress state.
                case 8:
                    DownloadFinished();
                    LogU.d("下载成功");
                    break;
                case 16:
                    LogU.d("下载失败");
                    break;
                case 1:
                    LogU.d("准备下载");
                    break;
            }
        }
    }
}
