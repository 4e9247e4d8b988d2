/*
 * Hosts a web page in a DymaicWebView, which initMADWebView supplies as the activity's MADWebView.
 * Back presses and background or foreground changes are passed to that view when it is a
 * DymaicWebView, and back then steps through the WebView history before finishing the context.
 */
package tech.belnevex.core.comp.activity;

import android.os.Bundle;
import android.webkit.WebView;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.MADWebView;
import tech.belnevex.core.comp.view.DymaicWebView;
import tech.belnevex.core.container.MADPWebActivity;
import tech.belnevex.core.utils.MADPLogger;

/**
 * WEB应用层组件窗口
 */
public class CompWebActivity extends MADPWebActivity {

    public CompWebActivity(){
        super();
    }

    /**
     * Returns false after moving the WebView back one history entry, and true when there is no
     * history or no WebView.
     */
    private boolean canGoBack(){
        if(mWebView == null){
            return true;
        }
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return false;
        }else {
            return true;
        }
    }

    @Override
    protected boolean backPressed(){
        if(mWebView != null && mWebView instanceof DymaicWebView){
            ((DymaicWebView)mWebView).backPressed();
        }
        // When the session value "__handleBackEvent" is "yes", the page handles back itself.
        if(this.ctx != null && "yes".equals(this.ctx.sessionGetString("__handleBackEvent"))){
            return true;
        }
        if(mWebView != null && !canGoBack()){
            return true;
        }
        if(this.ctx != null){
            this.ctx.finish();
        }
        return true;
    }
    @Override
    public void enterBackground(){
        if(mWebView != null && mWebView instanceof DymaicWebView){
            ((DymaicWebView)mWebView).enterBackground();
        }
    }

    @Override
    public void enterForeground(){
        if(mWebView != null && mWebView instanceof DymaicWebView){
            ((DymaicWebView)mWebView).enterForeground();
        }
    }

    @Override
    public void eventAppear(){
        MADPLogger.d("CompWebActivity", "CompJSActivity.eventAppear: ");
    }

    @Override
    public void eventDisAppear(){
        MADPLogger.d("CompWebActivity", "CompJSActivity.eventDisAppear: ");
    }

    @Override
    protected MADWebView initMADWebView() {
        // The base class uses whatever this returns as mWebView, so the DymaicWebView checks in
        // this class succeed.
        MADWebView webView = new DymaicWebView(this);
        return webView;
    }

    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Adds the same marker as CompJSActivity on top of the WebView's default user agent.
        String ua = mWebView.getSettings().getUserAgentString() + " MADP/3.0";
        mWebView.getSettings().setUserAgentString(ua);
    }
}
