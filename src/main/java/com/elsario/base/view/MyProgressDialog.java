package com.elsario.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsario.base.R;

/**
 * The loading dialog: a spinner, with a message below it when one is set.
 */
public class MyProgressDialog extends Dialog {

    private CharSequence message;
    private TextView tvMessage;

    public MyProgressDialog(Context context) {
        super(context, R.style.TipsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_progress);
        // onCreate runs on the first show, so a message set before that is applied here.
        tvMessage = findViewById(R.id.tv_progress_message);
        showMessage();
    }

    /**
     * Shown under the spinner, also while the dialog is showing; empty hides it.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        // tvMessage is null until onCreate; until then the message is only stored.
        if (tvMessage != null) {
            showMessage();
        }
    }

    private void showMessage() {
        tvMessage.setText(message);
        // GONE rather than INVISIBLE, so without a message the spinner takes no space for text.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
