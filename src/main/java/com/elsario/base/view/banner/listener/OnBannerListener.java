package com.elsario.base.view.banner.listener;

/**
 * Tap on a banner page.
 */
public interface OnBannerListener {

    /**
     * position: index of the tapped image in the list given to Banner.setImages.
     */
    void OnBannerClick(int position);
}
