package com.melvitix.iap.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melvitix.tech.madp.R;

/**
 * 启动页广告的倒计时跳过按钮
 * and a tap on the view runs its onClick (skip) instead. end stops the count without telling the
 * callback.
 */
public class CountDownSkipView extends AppCompatTextView implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JumpFinishCallback callback;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                if (callback != null) {
                    callback.onFinish();
                }
            } else {
                showSeconds();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownSkipView(Context context) {
        this(context, null);
    }

    public CountDownSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(JumpFinishCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始倒计时，callback代替之前设置的回调
     */
    public void start(int seconds, JumpFinishCallback callback) {
        this.callback = callback;
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        showSeconds();
        handler.postDelayed(tick, 1000);
    }

    /**
     * 结束倒计时，不回调
     */
    public void end() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void onClick(View v) {
        end();
        if (callback != null) {
            callback.onClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    private void showSeconds() {
        setText(getResources().getString(R.string.app_count_down_skip, secondsLeft));
    }

    public interface JumpFinishCallback {
        /**
         * 倒计时结束
         */
        void onFinish();

        /**
         * 点击跳过
         */
        void onClick();
    }
}
