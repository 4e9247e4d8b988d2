/*
 * Single-button version of the dialog fragment: title, body and OK text are stored by setters and
 * applied in onCreateDialog, and tapping OK dismisses the dialog and then notifies a listener that
 * falls back to the host activity. Back-key presses and outside touches are blocked, the width is
 * set to three quarters of the screen in onStart, and isShowDialog is true only between onResume
 * and onStop.
 */
package com.elsario.base.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.tool.LogU;

import java.lang.reflect.Field;

/**
 * 自定义dialogfragment
 */

public class IOSDialogOne extends DialogFragment implements
        View.OnClickListener {

    /**
     * 弹出框头部标题
     */
    private CharSequence mTitle;

    /**
     * 弹出框正文内容
     */
    private CharSequence mContent;

    /**
     * 弹出框左边操作文字
     */
    private CharSequence mOK;

    /**
     * 弹出框标题
     */
    private TextView mTvTitle;

    /**
     * 弹出框内容
     */
    private TextView mTvContent;

    /**
     * 弹出框左边操作
     */
    private TextView mTvOk;

    /**
     * 弹出框点击事件监听
     */
    private OnTipsClickListener mListener;

    /**
     * 正文对齐方式
     */
    private int contentGravity;



    /**
     *是否显示弹窗
     */
    private boolean isShowDialog;

    public boolean isShowDialog() {
        return isShowDialog;
    }
    /**
     * 弹出框点击事件接口
     */
    public interface OnTipsClickListener {

        public void onClickOK();

    }

    @Override
    public void onClick(View v) {
        // Only the OK view has a click listener, so this is the only branch; it dismisses first
        // and then notifies.
        if (v.getId() == R.id.tv_ok) {
            dismiss();
            if (mListener != null) {
                mListener.onClickOK();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog root = new Dialog(getActivity(), R.style.TipsDialog);
        root.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root.setContentView(R.layout.dialog_ios_one);
        root.setCanceledOnTouchOutside(false);
        root.setCancelable(false);//这里不可以随便返回
        root.getWindow().setBackgroundDrawableResource(R.drawable.bg_qrcode_tips_dialog_shape);
        initView(root);
        initEvent(root);
        return root;
    }

    private void initView(Dialog root) {
        mTvTitle = root.findViewById(R.id.title);
        mTvOk = root.findViewById(R.id.tv_ok);
        mTvContent = root.findViewById(R.id.tv_tips_content);



        // Null or empty body or OK text keeps the layout's own text.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }
        if (!TextUtils.isEmpty(mOK)) {
            mTvOk.setText(mOK);
        }

        // An empty title hides the title view; a non-empty one keeps the layout's own visibility.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // Without an explicit listener the host activity is used; if it does not implement the
        // interface, the dialog dismisses itself and logs an error.
        if (mListener == null) {
            try {
                mListener = (OnTipsClickListener) getActivity();
            } catch (ClassCastException e) {
                dismiss();
                LogU.e("IOS", "未实现OnTipsClickListener接口-" + getClass().getName());
            }
        }
        // The field defaults to 0, which passes this check, so gravity is overwritten unless -1
        // was set.
        if (contentGravity != -1) {
            mTvContent.setGravity(contentGravity);
        }

    }

    private void initEvent(Dialog root) {
        mTvOk.setOnClickListener(this);
    }

    /**
     * 设置弹出框内容
     *
     * @param title   弹出框标题
     * @param content 弹出框内容
     * @param ok      弹出框确定
     */
    public void init(CharSequence title, CharSequence ok, CharSequence content) {

        // Arguments arrive in the order title, ok, content; only fields are stored and read later
        // by initView.
        mTitle = title;
        mOK = ok;
        mContent = content;
    }

    /**
     * Stores the content and, once the dialog has been created, also writes it to the view.
     */
    public void content(CharSequence content) {
        mContent = content;
        // An empty value updates the field but leaves the view's current text as it was.
        if (mTvContent != null && !TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }
    }
    /**
     * 设置列表内容居中对齐与否
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        // Read only in initView, so calling this after the dialog is created has no visible
        // effect; the same holds for ok below.
        contentGravity = gravity;
    }

    public void ok(CharSequence ok) {
        mOK = ok;
    }



    public void setListener(OnTipsClickListener listener) {
        mListener = listener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Consumes every key event, so the back key cannot close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回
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
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // 75% of the display width, for example 810 pixels on a 1080-pixel screen; height
            // wraps content.
            dialog.getWindow().setLayout((int) (0.75 * metrics.widthPixels), height);
        }
    }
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
    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the base class's private dismissed and shown flags by reflection before adding
            // the fragment; a failure only prints the stack trace and the commit still happens.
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
        ft.commitAllowingStateLoss();
    }
}
