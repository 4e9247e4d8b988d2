/*
 * Base screen for the SDK's activities: it draws content under a transparent, light-styled status
 * bar and gives subclasses a helper that pushes a view below that bar. Subclasses call
 * super.onCreate first so the window flags are set before their own layout is inflated. The back
 * key closes the screen with a close animation instead of the default transition.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melvitix.miniprogram.sdk.utils.StatusBarUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set and read by subclasses to time how long a page is shown; ProgramCoreActivity stamps it
     * in onCreate and subtracts it from endTime in onStop.
     */
    protected long startTime;
    protected long endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out behind the status and navigation bars, so views near the top must be
        // offset with setMarginStatusBarHeight.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Sets the top margin to the status bar height plus the extra margin, then reassigns the
     * params so the change takes effect; with a bar height of 60 and margin 22 the top margin
     * becomes 82. Params of any type other than these three are left unchanged.
     */
    protected void setMarginStatusBarHeight(ViewGroup.LayoutParams lp, ViewGroup layout, int margin) {
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams linearLayout_Params = (FrameLayout.LayoutParams) lp;
            linearLayout_Params.topMargin = StatusBarUtils.getStatusBarHeight(this)+margin;
            layout.setLayoutParams(linearLayout_Params);
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams linearLayout_Params = (RelativeLayout.LayoutParams) lp;
            linearLayout_Params.topMargin = StatusBarUtils.getStatusBarHeight(this)+margin;
            layout.setLayoutParams(linearLayout_Params);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayout_Params = (LinearLayout.LayoutParams) lp;
            linearLayout_Params.topMargin = StatusBarUtils.getStatusBarHeight(this)+margin;
            layout.setLayoutParams(linearLayout_Params);
        }

    }

    @Override
    public void onBackPressed() {
        // The isFinishing check keeps a second back press from calling finish and the exit
        // animation again.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }
}
