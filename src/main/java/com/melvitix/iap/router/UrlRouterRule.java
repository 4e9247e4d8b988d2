/*
 * Handles payloads that carry a "Url" but no "AppUrl". A Url containing "://" is treated as a web
 * address, and only one containing ".pdf" is passed on, to the "pdf" route. Any other Url is
 * compared with a fixed set of keywords that start login, the password page, cache clearing,
 * logout, a QR scan or the splash page. Several actions need the given Context to be an Activity,
 * for dialogs, finish or the scanner.
 */
package com.melvitix.iap.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.csii.mobile.zxing.QRCodeUtil;
import cn.com.csii.mobile.zxing.interfaces.DecodeQRCodeResult;

import com.melvitix.iap.utils.ScanResultUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.CacheUtil;
import com.elsario.base.tool.DataCleanManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.LoginSystemEntry;
import com.galneria.loginsystem.activity.ChangePWDActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tech.belnevex.core.Router;

public class UrlRouterRule implements IRouterRule {
    public APSharedPreferences mAPSharedPreferences;

    public UrlRouterRule() {
    }

    @Override
    public boolean rule(JSONObject obj) {
        // Because RouterControl tries FeedUrlRouterRule first, this test only sees payloads that
        // rule declined.
        return !obj.has("AppUrl") && obj.has("Url");
    }

    @Override
    public void handleRoute(final Context context, JSONObject obj, Bundle bundle) {
        // optString gives "" when Url is missing, so this one check covers both missing and empty
        // values.
        if (TextUtils.isEmpty(obj.optString("Url"))) {
            LogU.d("错误，Url字段为空或者值为空");
            return;
        }
        // #allauth needs a logged-in user; otherwise login starts and the route is dropped. The
        // marker is then removed in obj, which changes the caller's JSONObject but not the
        // "RouterData" text already in the bundle.
        if (obj.optString("Url").contains("#allauth")) {
            if (!UserInfo.getInstance().isLogin()) {
                LoginSystemEntry.getInstance(context).starLogin(new Bundle());
                return;
            }
        }
        if (obj.optString("Url").contains("#allauth")) {
            try {
                obj.put("Url", obj.optString("Url").replace("#allauth", ""));
            } catch (Exception e) {
                LogU.d("错误，Url字段处理#allauth异常");
            }
        }

        if (obj.optString("Url").contains("://")) {//网络请求
            if (obj.optString("Url").lastIndexOf(".pdf") != -1){
                Router.sharedRouter().open("pdf", bundle);
            }else {
                Bundle bundle2 = new Bundle();
            }

        } else if (!obj.optString("Url").contains("://")) {//原生

            if ("scancode".equals(obj.optString("Url"))) {
                this.scancodeHandler(context);
            } else if ("public/search".equals(obj.optString("Url"))) {
                Router.sharedRouter().open(obj.optString("Url"), bundle);
            } else if ("flash".equals(obj.optString("Url"))) {
                // finish needs an Activity; any other Context throws ClassCastException here,
                // after the splash page has been asked to open.
                Router.sharedRouter().open("flash", bundle);
                ((Activity) context).finish();
            } else if ("logout".equals(obj.optString("Url"))) {
                this.loginAlert(context);
            }else if ("loginPWUp".equals(obj.optString("Url"))){
                this.modifyPwd(context);
            }else if ("gesturePW".equals(obj.optString("Url"))){
                this.gesturePWUp(context);
            }else if ("pinPW".equals(obj.optString("Url"))){
                this.pinUp(context);
            }else if ("clear_cache".equals(obj.optString("Url"))) {
                // Clearing asks for confirmation first. On OK, the "getUserInfo" preferences, the
                // package's cache directory and all app cache are removed, and any exception
                // silently skips the success toast.
                final IOSDialog iosDialogTwo = new IOSDialog();
                iosDialogTwo.init("提示", "确定", "取消",
                        "您确定要清除缓存嘛？", false);
                iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {

                    @Override
                    public void onClickOK() {
                        iosDialogTwo.dismiss();
                        try{
                            APSharedPreferences sp = SharedPreferencesManager.getInstance(context, "getUserInfo");
                            sp.clear();
                            sp.commit();
                            CacheUtil.getInstance().DeleteCacheDir(context.getPackageName());
                            DataCleanManager.clearAllCache(context);
                            CentralToast.showToast(context, "清除缓存成功");
                        }catch ( Exception e){

                        }
                    }

                    @Override
                    public void onClickCancel() {
                        iosDialogTwo.dismiss();
                    }
                });

                try {
                    // A Context that is not an Activity cannot supply a FragmentManager; the
                    // ClassCastException is swallowed, so no dialog appears.
                    iosDialogTwo.showAllowingStateLoss(((Activity) context).getFragmentManager(), "gesture_set");
                } catch (ClassCastException e) {

                }
            }else if("scan".equals(obj.optString("Url"))) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("Jump","jumpQRScan");
                // Sticky posting keeps the Bundle on EventBus, so a subscriber that registers
                // after this call still receives the jump request.
                EventBus.getDefault().postSticky(bundle2);
            }else {
                LogU.d("不识别的URL配置,不打开未知原生视图");
            }

        }

    }

    /**
     * Only acts when the user is logged out, by starting login; a logged-in user gets nothing from
     * this route.
     */
    private void pinUp(Context mComponent) {
        if (!UserInfo.getInstance().isLogin()) {
            LoginSystemEntry.getInstance(mComponent).starLogin(new Bundle());
        }
    }

    /**
     * Opens the system settings page for this app's package. resolveActivity first checks that
     * some activity can take the intent, since startActivity would otherwise throw, and a toast is
     * shown when none can. The Context must be an Activity for the getApplication call.
     */
    private void turnToSystemClearCache(Context mComponent){
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", ((Activity) mComponent).getApplication().getPackageName(), null));
        if (intent.resolveActivity(mComponent.getPackageManager()) != null) {
            mComponent.startActivity(intent);
        } else {

            CentralToast.showToast(mComponent, "No Activity found to handle Intent");
        }
    }

    /**
     * Same as pinUp: starts login for a logged-out user and otherwise does nothing.
     */
    private void gesturePWUp(Context mComponent) {
        if (!UserInfo.getInstance().isLogin()) {
            LoginSystemEntry.getInstance(mComponent).starLogin(new Bundle());
        }
    }

    /**
     * Logged-out users go to login; logged-in users get ChangePWDActivity started from the given
     * Context.
     */
    private void modifyPwd(Context mComponent) {
        if (!UserInfo.getInstance().isLogin()) {
            LoginSystemEntry.getInstance(mComponent).starLogin(new Bundle());
        } else {
            mComponent.startActivity(new Intent(mComponent, ChangePWDActivity.class));
        }
    }

    /**
     * 二维码扫描
     */
    private void scancodeHandler(final Context mComponent){
        // Camera access is requested under request code 10022, and the scan starts only from
        // onSucceed. On denial, the settings dialog appears only when the user chose never to be
        // asked again; otherwise nothing happens.
        AndPermission.with(mComponent)
                .requestCode(10022)
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // Successfully.
                        doScanCodeAction(mComponent);
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Failure.
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(mComponent, deniedPermissions)) {
                            // 用AndPermission默认的提示语。
                            AndPermission.defaultSettingDialog(mComponent).show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shown when the system reports that a rationale is due, before the
                        // permission is asked for again.
                        AndPermission.rationaleDialog(mComponent, rationale)
                                .setMessage("为了您使用扫码服务，请允许星河app使用相机，您可以通过系统设置进行权限的管理")
                                .show();


                    }
                }).start();
    }

    /**
     * Logout is offered only to a logged-in user; a logged-out one is sent to login instead. On
     * OK, a local broadcast is sent whose action is the package name plus
     * ":android.intent.action.logout", so only in-process receivers registered for that exact
     * action see it.
     */
    private void loginAlert(final Context context) {
        if (!UserInfo.getInstance().isLogin()) {
            LoginSystemEntry.getInstance(context)
                    .starLogin(new Bundle());
            return;
        }

        final IOSDialog iosDialogTwo = new IOSDialog();
        iosDialogTwo.init("提示", "确定", "取消",
                "您确定要退出登录吗？", false);
        iosDialogTwo.setListener(new IOSDialog.OnTipsClickListener() {

            @Override
            public void onClickOK() {
                iosDialogTwo.dismiss();
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                Intent mIntent = new Intent(context.getPackageName() + ":android.intent.action.logout");
                mLocalBroadcastManager.sendBroadcast(mIntent);
            }

            @Override
            public void onClickCancel() {
                iosDialogTwo.dismiss();
            }
        });

        try {
            iosDialogTwo.showAllowingStateLoss(((Activity) context).getFragmentManager(), "gesture_set");
        } catch (ClassCastException e) {

        }
    }

    /**
     * 相机已授权：扫码，结果交给扫码处理
     */
    private void doScanCodeAction(final Context context){
        // Both the scanner and the result handler take the Context as an Activity, so this needs
        // one.
        new QRCodeUtil((Activity) context).DecodeQRCode(new DecodeQRCodeResult() {
            @Override
            public void result(String result) {
                ScanResultUtils.handleScan((Activity) context, result);
            }
        });
    }


}
