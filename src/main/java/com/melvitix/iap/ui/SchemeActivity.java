/*
 * Receives external launches, sets a no-title light window, logs one push extra when the device
 * maker is vivo, and hands the intent to SchemeHelper.startLaunchActivity. Any exception,
 * including one from that hand-off, is logged and swallowed.
 */
package com.melvitix.iap.ui;

import android.os.Bundle;
import android.view.Window;

import com.melvitix.iap.utils.SchemeHelper;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.LogU;

/**
 * 接收外部启动信息并转交处理
 */
public class SchemeActivity extends BaseCommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_DeviceDefault_Light);
        try {
            java.lang.String MANUFACTURER = android.os.Build.MANUFACTURER;
            // The comparison lowercases both sides, so any capitalization of the maker name
            // matches.
            if (java.lang.String.valueOf("VIVO".toLowerCase()).equals(java.lang.String.valueOf(MANUFACTURER.toLowerCase()))){
                getIntent().getStringExtra("vivo_push_messageId");
                if (getIntent() != null) {
                    LogU.d("BroadcastReceiver :data:" + getIntent().getStringExtra("key1"));
                }

            }
            // Runs for every manufacturer; only the logging above depends on the vivo check.
            SchemeHelper.getInstance().startLaunchActivity(
                    this,
                    this.getIntent()
            );
        } catch (Exception e) {
            LogU.d("SchemeActivity :e:" + e.getMessage());
        }
    }
}
