/*
 * Shows a dialog fragment with a title, content, OK and cancel buttons, an optional close icon and
 * a progress row. Callers set texts, colours and flags through setters before showing it.
 * onCreateDialog builds the dialog and initView copies those values into the views once, so later
 * text setters do not change a dialog already showing. setProgress, setProgressText and
 * showProgess work on the views directly and need the dialog to have been created first. OK only
 * notifies the listener, cancel dismisses and then notifies, and the close icon only dismisses.
 * The back key and outside taps never close it.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.sdk.push.R;
import com.elsario.base.tool.LogU;

import java.lang.reflect.Field;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    private CharSequence mTitle;
    private CharSequence mCancel, mOK, mContent;
    private TextView mTvOk, mTvCancel, mTvContent, mTvTitle;
    private RelativeLayout mRlClose;
    /**
     * -1 means keep the layout's gravity.
     */
    private int contentGravity = -1;
    private MovementMethod msgMovementMethod;
    private OnTipsClickListener mListener;
    /**
     * -1 means keep the layout's colour; because opaque white is also -1 as an int, passing
     * Color.WHITE keeps the layout colour too.
     */
    private int cancelColor = -1, okcolor = -1;
    private boolean isShowCloseIcon = false;
    private boolean showCancel = true;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private LinearLayout llt_progress;
    private View view_center;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK does not dismiss, so the listener decides whether the dialog closes, for example
        // after a download finishes.
        if (id == R.id.tv_ok) {
            if (mListener != null) {
                mListener.onClickOK();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel dismisses before notifying, so the callback runs with the dialog already
            // closing.
            dismiss();
            if (mListener != null) {
                mListener.onClickCancel();
            }
        } else if (id == R.id.rl_close) {
            dismiss();
        }
    }

    /**
     * The dialog can be cancelled neither by the back key nor by an outside touch; initView must
     * run before initEvent, which uses the views it stores.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogU.d("-----------------" + getClass().toString());
        Dialog dialog = new Dialog(getActivity(), R.style.TipsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.melvitix.tech.madp.R.layout.dialog_update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.bg_qrcode_tips_dialog_shape);
        initView(dialog);
        initEvent(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        mTvTitle = (TextView) dialog.findViewById(androidx.media.R.id.title);
        mTvOk = (TextView) dialog.findViewById(R.id.tv_ok);
        mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        mTvContent = (TextView) dialog.findViewById(R.id.tv_tips_content);
        mRlClose = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        mRlClose.setVisibility(isShowCloseIcon ? View.VISIBLE : View.GONE);
        mTvContent.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
        // Limits the content to 70% of the screen height, for example 1400 px on a 2000 px screen;
        // longer text has to scroll or is cut.
        mTvContent.setMaxHeight((int) (getActivity().getResources().getDisplayMetrics().heightPixels * 0.7));

        tv_progress = (TextView) dialog.findViewById(com.melvitix.tech.madp.R.id.tv_progress);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
        llt_progress = (LinearLayout) dialog.findViewById(com.melvitix.tech.madp.R.id.llt_progress);
        view_center = (View) dialog.findViewById(com.melvitix.tech.madp.R.id.view_center);

        // Texts are applied only when non-empty, so the layout's own strings stay otherwise.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }

        if (!TextUtils.isEmpty(mOK)) {
            mTvOk.setText(mOK);
        }

        if (!TextUtils.isEmpty(mCancel)) {
            mTvCancel.setText(mCancel);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        if (contentGravity != -1) {
            mTvContent.setGravity(contentGravity);
        }

        if (cancelColor != -1) {
            mTvCancel.setTextColor(cancelColor);
        }

        if (okcolor != -1) {
            mTvOk.setTextColor(okcolor);
        }

        if (msgMovementMethod != null) {
            mTvContent.setMovementMethod(msgMovementMethod);
        }
        // With no listener set, the hosting activity is used when it implements
        // OnTipsClickListener. Otherwise the cast fails, the error is logged and the listener
        // stays null, so OK does nothing and cancel only dismisses.
        if (mListener == null) {
            try {
                mListener = (OnTipsClickListener) getActivity();
            } catch (ClassCastException e) {
                LogU.e("IOS", "未实现OnTipsClickListener接口");
            }
        }
        // Hiding cancel also hides view_center, the view between the two buttons.
        if (!showCancel) {
            mTvCancel.setVisibility(View.GONE);
            view_center.setVisibility(View.GONE);
        } else {
            mTvCancel.setVisibility(View.VISIBLE);
            view_center.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent(Dialog dialog) {
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mRlClose.setOnClickListener(this);
    }

    /**
     * Sets all four texts and the close icon flag at once. It takes effect only if called before
     * the dialog is created.
     */
    public void init(CharSequence title, CharSequence ok, CharSequence cancel,
                     CharSequence content, boolean isShowCloseIcon) {
        this.mTitle = title;
        this.mOK = ok;
        this.mCancel = cancel;
        this.mContent = content;
        this.isShowCloseIcon = isShowCloseIcon;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    /**
     * 设置显示的Content是否可以点击、显示链接
     *
     * @param msgMovementMethod
     */
    public void setMsgMovementMethod(MovementMethod msgMovementMethod) {
        this.msgMovementMethod = msgMovementMethod;
    }

    public void setTitle(CharSequence mTitle) {
        this.mTitle = mTitle;
    }

    public void content(CharSequence mContent) {
        this.mContent = mContent;
    }

    public void ok(CharSequence mOK) {
        this.mOK = mOK;
    }

    public void cancel(CharSequence mCancel) {
        this.mCancel = mCancel;
    }

    public void setListener(OnTipsClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Like cancel(CharSequence), but also stores a text colour that initView applies.
     */
    public void cancel(CharSequence mCancel, int cancelColor) {
        this.mCancel = mCancel;
        this.cancelColor = cancelColor;
    }

    public void ok(CharSequence mOK, int okcolor) {
        this.mOK = mOK;
        this.okcolor = okcolor;
    }

    public interface OnTipsClickListener {
        public void onClickOK();

        public void onClickCancel();
    }

    /**
     * progressBar is null until onCreateDialog has run, so calling this earlier throws
     * NullPointerException; the same holds for setProgressText and showProgess.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String progress) {
        tv_progress.setText(progress);
    }

    /**
     * Only affects a dialog created after this call, because initView reads the flag once.
     */
    public void showCloseIcon() {
        isShowCloseIcon = true;
    }

    /**
     * getDialog() is already set here, since the platform DialogFragment creates the dialog before
     * asking for its view. The key listener returns true for every key, so the back key is
     * consumed and never closes the dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen width, for example 810 px on a 1080 px screen, and height
            // wraps the content; this is set again on every start.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * True only between onResume and onStop, so it reports whether the fragment is currently
     * resumed.
     */
    private boolean isShowDialog;

    @Override
    public void onResume() {
        super.onResume();
        isShowDialog = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowDialog = false;
    }

    /**
     * If the reflection fails, the stack trace is printed and the fragment is still added and
     * committed.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // 如果直接用show ,commit会调用checkStateLoss
            // 用反射设置 mDismissed = false; mShownByMe = true，再用commitAllowingStateLoss提交
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, when a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    /**
     * Read in initView, so it must be called before the dialog is created.
     */
    public void showCancel(boolean isShowCancel) {
        showCancel = isShowCancel;
    }

    /**
     * Swaps the content text for the progress row in the dialog that is already showing.
     */
    public void showProgess() {
        llt_progress.setVisibility(View.VISIBLE);
        mTvContent.setVisibility(View.GONE);
    }
}
