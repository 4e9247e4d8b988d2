/*
 * Base activity that paints its window white, sets up ImmersionBar with a transparent, dark-text
 * status bar, and calls Engine.startup on each creation.
 */
package tech.belnevex.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tech.belnevex.core.statusbar.ImmersionBar;
import tech.belnevex.core.utils.MADPLogger;

public class DefaultActivity extends AppCompatActivity {

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.transparentStatusBar();
        bar.navigationBarEnable(true);
        bar.keyboardEnable(true);
        bar.statusBarDarkFont(true);
        bar.fitsSystemWindows(false);
        // init applies the options configured above, so every setting has to be made before this
        // call.
        bar.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        initImmersionBar();
        // Runs after the bar setup on every onCreate, including when the activity is recreated.
        Engine.startup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MADPLogger.d(DefaultActivity.class.getSimpleName(), "DefaultActivity 被销毁了");
        // Pairs with initImmersionBar: destroy is called on the helper for this activity after the
        // superclass teardown.
        ImmersionBar.with(this).destroy();
    }
}
