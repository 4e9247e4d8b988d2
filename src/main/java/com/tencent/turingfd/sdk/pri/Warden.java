/*
 * Reads the default WebView user agent on the thread it is posted to, and passes it back through a
 * shared reference. It then releases the waiting caller by counting down the latch.
 */
package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class Warden implements Runnable {
    public final CountDownLatch latch;
    public final Context context;
    public final AtomicReference<String> resultRef;

    public Warden(Context context, AtomicReference<String> AtomicReference, CountDownLatch CountDownLatch)
    {
        this.context = context;
        this.resultRef = AtomicReference;
        this.latch = CountDownLatch;
    }

    @Override
    public void run()
    {
        // The value is set before countDown, so a caller released by the latch sees it. If the
        // WebView constructor throws, the latch is never counted down and the caller only leaves
        // on its own timeout.
        WebView webView = new WebView(context.getApplicationContext());
        resultRef.set(webView.getSettings().getUserAgentString());
        latch.countDown();
    }
}
