/*
 * Shows the privacy page in a WebView below the status bar, and its back icon closes the screen.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PrivacyActivity extends BaseActivity {
    private WebView webView_privacy;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        webView_privacy = findViewById(R.id.webView_privacy);
        iv_back = findViewById(R.id.iv_back);
        LinearLayout ll_privacy = findViewById(R.id.ll_privacy);
        FrameLayout.LayoutParams linearLayout_Params = (FrameLayout.LayoutParams) ll_privacy.getLayoutParams();
        // Pushes the header below the transparent status bar; the cast requires ll_privacy's
        // parent to be a FrameLayout.
        setMarginStatusBarHeight(linearLayout_Params, ll_privacy, 0);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed rather than finish gives the same close animation as
                // the system back key.
                onBackPressed();

            }
        });
        webView_privacy.loadUrl("https://docs.example:30244/privacy.html");
    }
}
