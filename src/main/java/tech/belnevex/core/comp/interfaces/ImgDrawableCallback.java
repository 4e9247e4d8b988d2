/*
 * Single-method callback that delivers a Drawable.
 */
package tech.belnevex.core.comp.interfaces;

import android.graphics.drawable.Drawable;

public interface ImgDrawableCallback {
	/**
	 * 图片回调
	 */
	void callback(Drawable drawable);
}
