/*
 * Builds a dialog from a caller-given view and style, then sizes and centres its window in the
 * constructor, after setContentView has installed the content. The sizing is skipped when the
 * dialog has no window.
 */
package com.galneria.loginsystem.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A centred dialog around a given view. A width or height of 0 or less wraps the content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // A positive width is used as pixels; 0 or a negative value becomes WRAP_CONTENT, so
            // width 0 takes the layout's own width.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
