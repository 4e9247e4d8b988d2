/*
 * Shows a notice page: a title bar with a back button above a MADWebView, with the title and URL
 * read from the launching intent's extras "title" and "url". onCreate builds the views and
 * connects the web view to a BridgeHandlerManager through a WebViewClient that passes
 * page-finished and URL-override events to it. It then loads the page and styles the status bar.
 * The pause, resume and destroy callbacks pass the lifecycle on to the web view, and check first
 * for the case where onCreate returned early and never created it.
 */
package tech.belnevex.core.comp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tech.belnevex.core.MADWebView;
import tech.belnevex.core.R;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.statusbar.ImmersionBar;
import tech.belnevex.core.utils.MADPLogger;

public class NoticeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate before the WebViewClient is installed, and used by the client's
     * callbacks for bridge work.
     */
    private BridgeHandlerManager bridgeManager = null;
    private MADWebView webView;

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so a click here closes the page.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle extras = getIntent().getExtras();

        // Without extras there is no title or URL. Returning before setContentView leaves webView
        // null, which is why onPause, onResume and onDestroy check it for null.
        if (extras == null) {
            MADPLogger.d("NoticeActivity", "NoticeActivity.onCreate: bundle is null");
            return;
        }

        setContentView(R.layout.activity_notice);

        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
        // Moves the title row down by the status bar height, because setupImmersionBar makes the
        // status bar transparent and turns off fitsSystemWindows, so the content would otherwise
        // start underneath it.
        titleParams.topMargin = DimenTool.getStatusBarHeight();

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        String title = extras.getString("title");
        tvTitle.setText(title);

        // Caps the title at half the screen width, e.g. 540 px on a screen 1080 px wide.
        int width = DimenTool.getScreenWidth() / 2;
        tvTitle.setMaxWidth(width);

        webView = (MADWebView) findViewById(R.id.wv_notice);

        // Adds a suffix to the web view's default user agent instead of replacing it.
        String ua = webView.getSettings().getUserAgentString() + " MADP/3.0";
        webView.getSettings().setUserAgentString(ua);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        //注册webView，让jschannel可以正常工作
        bridgeManager = new BridgeHandlerManager.Builder().setWebClientType(1).build();
        // The bridge is set up before the page is loaded below, so the first page's finish and
        // link events already reach it.
        bridgeManager.init(this, webView);

        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onLoadResource(WebView webView, String s) {
                                         super.onLoadResource(webView, s);
                                     }

                                     // Lets the bridge handle each finished page before the
                                     // default handling runs.
                                     @Override
                                     public void onPageFinished(WebView webView, String s) {
                                         if (bridgeManager != null) {
                                             bridgeManager.onPageFinished(webView, s);
                                         }

                                         super.onPageFinished(webView, s);
                                     }

                                     // Newer API path; passes the request's URL to the String
                                     // overload so both paths use the same bridge decision.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                                         return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
                                     }

                                     // Returning null lets the WebView fetch every resource
                                     // itself, with nothing intercepted.
                                     @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                                         return null;
                                     }

                                     // Returns the bridge's decision; false means the WebView
                                     // loads the URL itself.
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                         if (bridgeManager != null) {
                                             return bridgeManager.shouldOverrideUrlLoading(webView, url);
                                         }

                                         return false;
                                     }

                                     @Override
                                     public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                                         return null;
                                     }
                                 }
        );

        String url = extras.getString("url");
        url = TextTool.toMADPUrl(url);
        webView.loadUrl(url);

        setupImmersionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.onDestroy();
        }

        // Runs even when onCreate returned early, unlike the web view cleanup above.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Sets up ImmersionBar for this activity: a transparent status bar with dark font, keyboard
     * handling on, navigation bar handling off and no system window fitting, with init() as the
     * last call.
     */
    private void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarEnable(false);
        immersionBar.keyboardEnable(true);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(false);
        immersionBar.flymeOSStatusBarFontColor("#000000");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}
