/*
 * Shows the detail-info layout, using the base activity's status bar styling and back handling.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Bundle;

public class DetailInfoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
    }
}
