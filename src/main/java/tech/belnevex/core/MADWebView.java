package tech.belnevex.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import tech.belnevex.core.utils.MADPLogger;

/**
 * The engine's WebView: JavaScript and DOM storage on for the stage pages and their bridge, page
 * load progress reported to one listener, and file inputs answered through a picker whose result
 * comes back through onActivityResult. The owner sets its own WebViewClient.
 */
public class MADWebView extends WebView {

    private static final String TAG = "MADWebView";

    /**
     * Request code of the file picker; onActivityResult ignores every other code, since owners
     * forward all their results here.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10100;

    private ValueCallback<Uri[]> filePathCallback;
    private OnProgressChangedListener progressListener;

    public MADWebView(Context context) {
        super(context);
        init();
    }

    public MADWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MADWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Replacing this chrome client from outside drops both the progress reports and the file
        // picker handling.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressListener != null) {
                    progressListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Only an Activity can start the picker; returning false lets the WebView cancel
                // the input itself.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // A picker still open from an earlier input is answered empty so the page is not
                // left waiting.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                // Kept until onActivityResult or onDestroy answers it; each callback must be
                // answered exactly once.
                filePathCallback = callback;
                try {
                    ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    MADPLogger.d(TAG, "onShowFileChooser: no picker, " + e.getMessage());
                    // The WebView cancels the input itself after false, so the callback is dropped
                    // here and never answered a second time.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Hands the picker's result to the waiting file input; a cancelled pick gives it null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result arriving with no waiting input, such as a repeat delivery, is ignored.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so a later result or onDestroy cannot answer the same input again.
        filePathCallback = null;
    }

    /**
     * Releases the view when its screen goes away: an open file input is answered empty, the view
     * leaves its parent, loading stops and the WebView is destroyed.
     */
    public void onDestroy() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        // Dropped first so progress reported during teardown does not reach the owner.
        progressListener = null;
        // The view leaves the hierarchy before destroy(), which must run on a detached WebView;
        // stopLoading comes before it so no load is still in flight.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        destroy();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
