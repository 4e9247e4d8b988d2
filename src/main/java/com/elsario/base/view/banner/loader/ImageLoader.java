package com.elsario.base.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a Banner shows one image: it makes an ImageView per page and asks displayImage to load the
 * page's entry of the image list into it.
 */
public abstract class ImageLoader {

    /**
     * path: the page's entry of the list given to Banner.setImages (a URL, a resource id, ...).
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * The Banner calls this once per page; subclasses may override it to supply a differently
     * set-up ImageView.
     */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
