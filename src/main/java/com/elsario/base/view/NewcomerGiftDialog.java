/*
 * Shows a full-window dialog with one image loaded from a URL and a close icon, built through the
 * nested Builder. Tapping the image dismisses the dialog and then calls onClickOK; tapping the
 * close icon dismisses it and then calls onClickCancel. The listener comes from the Builder and
 * can be replaced later with setmListener, while the image URL is read from the builder when
 * onCreate runs.
 */
package com.elsario.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.elsario.base.R;
import com.elsario.base.tool.ImageLoaderUtils;

public class NewcomerGiftDialog extends Dialog implements View.OnClickListener {
    private ImageView imgNewcomerGift, imgClose;
    /**
     * Kept so initData can read the image URL when the dialog is created rather than at
     * construction.
     */
    private Builder mBuilder;
    private OnClickListener mListener;
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }
        private String imgUrl;
        private OnClickListener listener;

        public Builder setImgUrl(String url) {
            this.imgUrl = url;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }
        public NewcomerGiftDialog build() {
            return new NewcomerGiftDialog(this);
        }
    }
    /**
     * Private, so instances come only from Builder.build; the dialog uses the TipsDialog style.
     */
    private NewcomerGiftDialog(Builder builder) {
        super(builder.context,R.style.TipsDialog);
        mBuilder = builder;
        mListener = builder.listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_newcomer_gift, null);
        setContentView(view);
        // Outside touches do not dismiss, but the back key still can, because cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Match-parent in both directions makes the window cover the screen, with its content
        // centred.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        initView(view);
        initData();
    }
    private void initView(View view) {
        imgNewcomerGift = view.findViewById(R.id.img_newcomerGift);
        imgClose = view.findViewById(R.id.img_close);
        imgNewcomerGift.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    private void initData() {
        // Loads the builder's URL into the gift image each time onCreate runs.
        ImageLoaderUtils.loadImage(getContext(), mBuilder.imgUrl, imgNewcomerGift);
        imgClose.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_newcome_gift_close));
    }

    /**
     * Looks up the platform's status bar height in pixels from system resources; if the identifier
     * lookup returns 0, getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = resources.getDimensionPixelSize(resourceId);
        return result;
    }
    public interface OnClickListener {
        void onClickCancel();
        void onClickOK();
    }

    public void setmListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches dismiss before notifying; a null listener means the tap only closes the
        // dialog.
        if (id == R.id.img_newcomerGift) {
            dismiss();
            if(mListener != null) {
                mListener.onClickOK();
            }
        } else if (id == R.id.img_close) {
            dismiss();
            if(mListener != null) {
                mListener.onClickCancel();
            }
        }
    }
}
