/*
 * Shows short text messages as a centred toast built from a custom layout, reusing one static
 * Toast instance across calls. Both showToast overloads pass a null callback to showT, which
 * inflates a fresh view on every call and can report through an optional callback when that view
 * leaves its window.
 */
package com.elsario.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsario.base.R;

public class CentralToast {
    /**
     * Created from the first caller's context and kept afterwards, so each later call replaces the
     * duration, gravity and view of this same Toast.
     */
    private static Toast toast;
    public static void showToast(Context context, String charSequence) {
        showT(context, charSequence,Toast.LENGTH_SHORT, null);
    }

    public static void showToast(Context context, String charSequence, int duration) {
        showT(context, charSequence, duration, null);
    }

    public static void showT(Context context, String charSequence, int duration, final ToastDismissCallback callback) {
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER,0,0);//居中
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_central_toast, null);
        TextView textView = (TextView) toastRoot.findViewById(R.id.central_toast_content);
        textView.setText(charSequence);
        toast.setView(toastRoot);

        // The callback runs when the inflated view detaches from the toast window; with a null
        // callback nothing happens.
        toastRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });

        toast.show();
    }
    public interface ToastDismissCallback {
        void dismiss();
    }
}
