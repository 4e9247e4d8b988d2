/*
 * Shows the settings screen, shifts its settings layout below the status bar, and leaves the
 * screen when the back icon is tapped.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingActivity extends BaseActivity {
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        iv_back = findViewById(R.id.iv_back);
        LinearLayout laySetting = findViewById(R.id.ll_setting);
        // The cast requires ll_setting's parent in activity_setting to be a FrameLayout; any other
        // parent throws ClassCastException here.
        setMarginStatusBarHeight((FrameLayout.LayoutParams) laySetting.getLayoutParams(), laySetting, 0);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the back icon act like the system back key.
                onBackPressed();
            }
        });
    }
}
