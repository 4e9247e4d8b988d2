/*
 * Elder-friendly home screen that hosts a single OldManPage in a ViewPager. On create it stores a
 * jumpOldManVersion flag of true in the GUIDE preferences, and a back press resets it to false.
 * Both the title bar's right button and a sticky bundle whose Jump value is jumpQRScan lead to
 * jumpQRScan. That method requests camera permission, decodes a QR code and hands the text to
 * ScanResultUtils; a permanent denial offers a dialog that opens app settings. Login broadcasts
 * refresh the page adapters, and onDestroy unregisters the receiver, removes the pages from the
 * event bus and detaches their adapters.
 */
package com.melvitix.iap.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.com.csii.mobile.zxing.QRCodeUtil;
import cn.com.csii.mobile.zxing.interfaces.DecodeQRCodeResult;

import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.melvitix.iap.ui.HomeActivity.ViewPagerAdapter;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.page.BasePager;
import com.melvitix.iap.page.OldManPage;
import com.melvitix.iap.utils.ScanResultUtils;
import com.melvitix.iap.utils.SchemeHelper;
import com.melvitix.tech.madp.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SaturationView;
import com.elsario.base.view.IOSDialog;
import com.galneria.loginsystem.utils.MainPrivacyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 适老化首页
 */
public class OldManActivity extends BaseCommonActivity implements CSIIAutoPageTracker {

    private List<BasePager> pagerList;
    private ViewPager vpPager;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only the login action is registered for this receiver, so no other branch is needed.
            if ((getPackageName() + ":android.intent.action.login").equals(intent.getAction())) {
                refreshHomeScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_older_version);
        vpPager = (ViewPager) findViewById(R.id.vp_pager);
        initData();
        // The flag goes back to false only in the back-key branch; if the activity ends any other
        // way, the stored value stays true.
        saveState(true);
        registerBoardCast();

        // 解析跳转到H5
        SchemeHelper.getInstance().handleSchemeUrl(
                this,
                this.getIntent()
        );
        // Logged on every creation, so a recreated activity logs the view again.
        BuriedPointUtil.addEventView(this, "OlderPage_View", "适老化页面", "OldManActivity");

        //隐私窗口
        if (!AppBaseConstant.isShow) {
            MainPrivacyUtils.reqQryAgreementFlag(this);
            AppBaseConstant.isShow = true;
        }
        //设置页面为黑白色
        if (!TextUtils.isEmpty(AppBaseConstant.is_ChangeGraying)) {
            if (AppBaseConstant.is_ChangeGraying.equals("YES")) {
                SaturationView.getInstance().saturationView(this.getWindow().getDecorView(), Float.valueOf("0.0"));
            }
        }
    }

    private void initData() {
        pagerList = new ArrayList<>();
        pagerList.add(new OldManPage(this));

        vpPager.setAdapter(new ViewPagerAdapter(pagerList));
        // One page gives 0 here, which ViewPager raises to its minimum of 1.
        vpPager.setOffscreenPageLimit(pagerList.size() - 1);

        OldManPage pager = (OldManPage) pagerList.get(0);

        // The click listener is attached before pager.initData, so the button works as soon as the
        // page loads.
        pager.getTitleBarView().setTitleBarRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OldManActivity.this.jumpQRScan();
            }
        });

        pager.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // firstTime and lastTime are inherited fields. The same interval goes to both trackers,
        // the second time as the text of lastTime minus firstTime.
        MixpanelManager.getInstance(this).commonTrackTime("OldmanEdition_MainPage_APP_Page_view", firstTime, lastTime);
        BuriedPointUtil.addEventDuration(this, "OlderPage_Duration", "适老化页面", "OldManActivity", String.valueOf(lastTime - firstTime));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as the message screen, plus clearing the stored flag in both branches
        // before consuming the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = this.getIntent();
            if (intent != null && intent.getStringExtra("pager") == null) {
                intent.setClass(this, HomeActivity.class);
                this.startActivity(intent);
            } else {
                this.finish();
            }
            saveState(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(OldManActivity.this).unregisterReceiver(mReceiver);
        // Dropping the adapter detaches every floor, so the question floor leaves the event bus, as
        // the page does.
        for (BasePager pager : pagerList) {
            EventBus.getDefault().unregister(pager);
            if (pager.getAdapterView() != null) {
                pager.getAdapterView().setAdapter(null);
            }
        }
    }

    /**
     * Sticky, so a jump bundle posted before this screen registered is still handled on the main
     * thread; null bundles and other Jump values do nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvent(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("Jump")) {
            if ("jumpQRScan".equals(bundle.getString("Jump"))) {
                jumpQRScan();
            }
        }

    }

    /**
     * Persists the flag under the jumpOldManVersion key of the GUIDE preferences file; apply
     * writes it.
     */
    private void saveState(boolean isOldMan) {
        APSharedPreferences guideSharePreferences = SharedPreferencesManager.getInstance(this, "GUIDE");
        guideSharePreferences.putBoolean("jumpOldManVersion", isOldMan);
        guideSharePreferences.apply();
    }

    /**
     * Each pager with an adapter must use a CoreComponentAdapter, or the cast throws.
     */
    private void refreshHomeScreen() {
        for (int i = 0; i < pagerList.size(); i++) {
            BasePager pager = pagerList.get(i);
            if (pager.getAdapterView() != null && pager.getAdapterView().getAdapter() != null) {
                ((CoreComponentAdapter) pager.getAdapterView().getAdapter()).notifyPartComponent();
            }
        }
    }

    /**
     * Logs the scan event on every call, even if permission is then refused. It asks for CAMERA
     * with request code 10024 and the rationale title and text shown to the user. After a grant, a
     * new QRCodeUtil decodes a code and its text is logged, then passed on.
     */
    private void jumpQRScan() {
        BuriedPointUtil.addEvent(this, "Qrscan", "扫描二维码", "OldManActivity");
        AndPermissionUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                QRCodeUtil qrCodeUtil = new QRCodeUtil(OldManActivity.this);
                qrCodeUtil.DecodeQRCode(new DecodeQRCodeResult() {
                    @Override
                    public void result(String result) {
                        LogU.d("扫码返回:" + result);
                        ScanResultUtils.handleScan(OldManActivity.this, result);
                    }
                });
            }

            @Override
            public void onFailed(final int requestCode, List<String> deniedPermissions) {
                // Only a permanent denial shows the settings dialog; an ordinary denial returns
                // silently.
                if (AndPermission.hasAlwaysDeniedPermission(OldManActivity.this, deniedPermissions)) {
                    IOSDialog tips = new IOSDialog();
                    tips.init("请开启相机权限", "去开启", "取消",
                            "相机功能已关闭，您可以通过系统设置重新开启", false);
                    tips.setContentGravity(Gravity.CENTER);
                    tips.setListener(new IOSDialog.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            // Opens this package's app details screen with the same request code,
                            // so any result comes back under 10024.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    // showAllowingStateLoss lets the dialog appear even if the activity state was
                    // already saved when the permission result arrived.
                    tips.showAllowingStateLoss(getFragmentManager(), "DILOG_PERMISSION_SETTING");
                }
            }
        }, 10024, "“样例应用”想访问您的相机权限", "扫描二维码、上传申请材料或进行实名认证时，需使用此功能"
                , Manifest.permission.CAMERA);
    }


    private void registerBoardCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ":android.intent.action.login");
        LocalBroadcastManager.getInstance(OldManActivity.this).registerReceiver(mReceiver, filter);
    }

    /**
     * Tracker callback that only logs the call.
     */
    @Override
    public void onHandleReceiveMessage(String message) {
        LogU.d("OldManActivity onHandleReceiveMessage");
    }

    @Override
    public Map<String, Object> registerPageProperties() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("$title", "适老化页面");
        return hashMap;
    }

    @Override
    public String registerPageUrl() {
        // The tracker URL for this page is the fixed string OldManActivity.
        return "OldManActivity";
    }
}
