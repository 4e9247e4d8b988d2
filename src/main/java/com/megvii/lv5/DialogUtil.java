package com.megvii.lv5;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.megvii.lv5.sdk.R;

/**
 * The detection screen's quit dialog: stay (left, only with two buttons) or quit (right), both
 * handled by the given listener.
 */
public class DialogUtil {
    private final Activity activity;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    /** Shows the quit dialog and returns it. */
    public AlertDialog createQuitDialog(boolean twoButtons, View.OnClickListener listener) {
        // Inflated with no parent because the dialog supplies the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.megvii_dialog_quit, null);
        View left = view.findViewById(R.id.tv_megvii_dialog_left);
        left.setOnClickListener(listener);
        // With one button the left view is gone, so only quit can be pressed; the listener gets
        // the clicked view to tell the buttons apart.
        left.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_megvii_dialog_right).setOnClickListener(listener);
        // Not cancelable: back or a touch outside cannot dismiss it, so one of the buttons must be
        // pressed.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
