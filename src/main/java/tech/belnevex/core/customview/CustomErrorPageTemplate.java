/*
 * Callback that lets an app draw its own error page over a failed web view.
 */
package tech.belnevex.core.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

public interface CustomErrorPageTemplate {
    void showWebErrorPage(Context currentActivity, ViewGroup rootViewGroup, WebView webView);
}
