/*
 * Copies plain text to the system clipboard with a change callback that fires once, and reads the
 * clipboard's first item back as text. Both methods go through the application context, so the
 * passed context only serves to reach it.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板工具
 *
 */
public class ClipboardUtils {
    /**
     * Registers the listener first, and then sets the clip, so the listener is called for this copy.
     * The listener is removed from the clipboard after its first call.
     */
    public static void copyClipData(Context context, String text, final ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener) {
        final ClipboardManager clipboard = (ClipboardManager)
                context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label is passed, so the clip carries only the text.
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // The wrapper removes itself inside its own callback, so the caller's listener
                // sees only this change and none from other apps later.
                clipboard.removePrimaryClipChangedListener(this);
                onPrimaryClipChangedListener.onPrimaryClipChanged();
            }
        });
        clipboard.setPrimaryClip(clip);
    }
    public static String pasteClipData(Context context){
        ClipboardManager clipboard = (ClipboardManager)
                context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // Returns an empty string, never null, when there is no clip or its first item has no
        // text, such as a URI-only item.
        String code = "";
        if (clipData != null && clipData.getItemCount()>0) {
            // 如果有文本内容,取第一条的文本
            CharSequence text = clipData.getItemAt(0).getText();
            if (text != null) {
                code = text.toString();
            }
        }
        return code ;
    }
}
