/*
 * ImageView subclass with no behaviour of its own: its three constructors pass straight through to
 * ImageView, and its onDetachedFromWindow override only calls the superclass.
 */
package tech.belnevex.core.comp.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <H1>可回收的 ImageView.</H1>
 */
public class RecyclableImageView extends ImageView {

    public RecyclableImageView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecyclableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclableImageView(final Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

}
