/*
 * Gates web view lifecycle callbacks on a script-injection flag. Back, appear and disappear calls
 * reach the listener only while injected is true; otherwise they are logged and dropped. The last
 * appear status is remembered so that a later setInjected(true) can deliver a pending appear.
 */
package tech.belnevex.core.webview;

import tech.belnevex.core.utils.MADPLogger;

public class WebViewEventDelegate {

    /**
     * -1 means no status yet, 0 means appeared and 1 means disappeared; only 0 is replayed by
     * setInjected.
     */
    private int viewAppearStatus = -1;

    private ViewEventListener listener;
    private boolean injected;

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    public void dispatchEventBack() {

        if (injected) {
            if (listener != null) {
                listener.eventBack();
            }
        } else {

            MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::eventBack::waiting contextJS inject Success");
        }
    }

    public boolean isInjected() {
        return injected;
    }

    public void setInjected(boolean status) {

        MADPLogger.d("WebViewEventDispatchDelegate", "setInjectStatus::status: " + status);

        injected = status;

        // Replays appear only, so a view that disappeared before injection gets no disappear call
        // afterwards. Example: setViewAppearStatus(0) followed by setInjected(true) fires
        // eventAppear.
        if (status) {

            // 0: view appeared
            if (viewAppearStatus == 0) {

                if (listener != null) {

                    listener.eventAppear();
                }
            }
        }


    }

    public void setViewAppearStatus(int viewAppearStatus) {
        this.viewAppearStatus = viewAppearStatus;

        // 0: view appeared, 1: view disappeared
        switch (viewAppearStatus) {
            case 0:

                if (injected) {
                    if (listener != null) {
                        listener.eventAppear();
                    }
                } else {

                    MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::setViewAppearStatus::VIEW_APPEAR:waiting contextJS inject Success");
                }

                break;
            case 1:
                if (injected) {
                    if (listener != null) {
                        listener.eventDisAppear();
                    }
                } else {

                    MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::setViewAppearStatus::VIEW_DISAPPEAR:waiting contextJS inject Success");
                }

                break;
        }

    }

    /**
     * Returns to the initial state. Afterwards setInjected(true) fires nothing until a new appear
     * status arrives, and every callback is dropped until a listener is set again.
     */
    public void destroy() {
        injected = false;
        viewAppearStatus = -1;
        listener = null;

        MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::destroy");

    }
}
