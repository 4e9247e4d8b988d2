package com.galneria.loginsystem.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "get code" button of the SMS screens: start() turns it into a 60-second countdown during
 * which it cannot be clicked, then it offers a new code.
 */
public class ValidateCodeView extends AppCompatTextView {

    private static final long COUNTDOWN_MS = 60 * 1000L;

    private CountDownTimer timer;

    public ValidateCodeView(Context context) {
        this(context, null);
    }

    public ValidateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A label set in XML is kept; only an empty one gets the default text.
        if (getText().length() == 0) {
            setText("获取验证码");
        }
    }

    public void start() {
        // Cancelling the old timer first keeps a restart from running two countdowns over one
        // label.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the label shows 60s at the start rather than 59s (e.g. 59990 ms
                // shows 60s).
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown so it does not keep updating a view that has left the window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
