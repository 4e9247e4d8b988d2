/*
 * Hosts a single message page in a ViewPager and records how long each message tab is viewed.
 * Local broadcasts drive both jobs: the login action refreshes the page adapters, and the
 * activity-point action closes the timing interval of the previous tab and records the new tab
 * index. Timing state lives in the shared static fields of Utils: onResume restarts the clock and
 * onPause closes the current interval. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melvitix.iap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.iap.ui.HomeActivity.ViewPagerAdapter;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.page.BasePager;
import com.melvitix.iap.page.MsgPage;
import com.melvitix.iap.utils.SchemeHelper;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息页面
 */
public class MsgActivity extends BaseCommonActivity {

    private List<BasePager> pagerList;
    private ViewPager vpPager;

    /**
     * Action strings are getPackageName() plus a fixed suffix, so they must match exactly the ones
     * added in registerBoardCast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if ((getPackageName() + ":android.intent.action.login").equals(intent.getAction())) {
                refreshHomeScreen();
            }

            else if ((getPackageName() + ":android.intent.action.msg.activity_point").equals(intent.getAction())) {
                // The sender must attach an extras bundle, since getExtras() is dereferenced
                // directly; a missing "index" key reads as 0.
                int point = intent.getExtras().getInt("index");
                buriedPoint(point);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_older_version);
        vpPager = (ViewPager) findViewById(R.id.vp_pager);
        StatusBarUtil.StatusBarLightMode(this);
        initData();
        registerBoardCast();

        // 解析跳转到H5
        SchemeHelper.getInstance().handleSchemeUrl(
                this,
                this.getIntent()
        );
    }

    /**
     * Closes the interval that started at messageStartTime, then starts a new one. Example: last
     * page 1, point 2 tracks "Message_Inform_APP_Page_view" up to now, sets the last page to 2 and
     * restarts the clock. With point -1 from onPause, the interval for the current tab is tracked
     * but the tab index is kept. Last-page values other than 0, 1 and 2 track nothing.
     */
    private void buriedPoint(int point) {
        Utils.messageEndTime = System.currentTimeMillis();
        //messageLastPage == -1时、首次进入消息页面或者状态是onPause时，只初始化时间、不统计数据。
        if (Utils.messageLastPage != -1) {
            if (Utils.messageLastPage == 0) {
                MixpanelManager.getInstance(this).commonTrackTime("Message_Activity_APP_Page_view", Utils.messageStartTime, Utils.messageEndTime);
            }
            if (Utils.messageLastPage == 1) {
                MixpanelManager.getInstance(this).commonTrackTime("Message_Inform_APP_Page_view", Utils.messageStartTime, Utils.messageEndTime);
            }
            if (Utils.messageLastPage == 2) {
                MixpanelManager.getInstance(this).commonTrackTime("Message_Notice_APP_Page_view", Utils.messageStartTime, Utils.messageEndTime);
            }
        }
        //pause--结束后代表后不再赋值，resume时重新赋值。
        if (point != -1) {
            Utils.messageLastPage = point;
        }
        // Restarting here makes the next interval begin at this call; onResume restarts it again
        // after a pause.
        Utils.messageStartTime = System.currentTimeMillis();
    }

    private void initData() {
        pagerList = new ArrayList<>();
        pagerList.add(new MsgPage(this));

        vpPager.setAdapter(new ViewPagerAdapter(pagerList));
        // With one page this is 0, which ViewPager raises to its minimum of 1.
        vpPager.setOffscreenPageLimit(pagerList.size() - 1);

        // The cast holds because index 0 is the MsgPage added above; its data loads only after the
        // adapter is set.
        MsgPage pager = (MsgPage) pagerList.get(0);
        pager.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        buriedPoint(-1);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restarts the clock only; messageLastPage keeps the tab seen before the pause.
        Utils.messageStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. If the launch intent has no "pager" extra, that same intent is
        // retargeted to HomeActivity and started without finishing this activity; otherwise the
        // activity just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = this.getIntent();
            if (intent != null && intent.getStringExtra("pager") == null) {
                intent.setClass(this, HomeActivity.class);
                this.startActivity(intent);
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MsgActivity.this).unregisterReceiver(mReceiver);
    }

    /**
     * Sticky subscription, so a Bundle posted before registration is still delivered on the main
     * thread; null bundles are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvent(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("Jump")) {

        }

    }

    /**
     * Any pager whose adapter view has an adapter must use a CoreComponentAdapter, or the cast
     * throws ClassCastException.
     */
    private void refreshHomeScreen() {
        for (int i = 0; i < pagerList.size(); i++) {
            BasePager pager = pagerList.get(i);
            if (pager.getAdapterView() != null && pager.getAdapterView().getAdapter() != null) {
                ((CoreComponentAdapter) pager.getAdapterView().getAdapter()).notifyPartComponent();
            }
        }
    }


    private void registerBoardCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ":android.intent.action.login");
        filter.addAction(getPackageName() + ":android.intent.action.msg.activity_point");
        LocalBroadcastManager.getInstance(MsgActivity.this).registerReceiver(mReceiver, filter);
    }
}
