/*
 * Holds app-wide flags on an eager singleton: clickHomeItemCard sets a static click flag,
 * returnHomeRefreshLimit clears it, and openWebView sets a separate instance flag.
 */
package com.melvitix.iap.view.homeitems;

public class BaseItemLoginedRefresh {

    private boolean isOpenWebView;
    private static boolean isClickHomeItemCard;

    private BaseItemLoginedRefresh() {
    }

    public static BaseItemLoginedRefresh getInstance() {
        return sInstance;
    }

    private static BaseItemLoginedRefresh sInstance = new BaseItemLoginedRefresh();

    //点击了
    public void clickHomeItemCard() {
        isClickHomeItemCard = true;
    }

    public void openWebView() {
        isOpenWebView = true;
    }

    public void returnHomeRefreshLimit() {
        isClickHomeItemCard = false;
    }
}
