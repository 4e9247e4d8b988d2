/*
 * Provides a two-button confirmation dialog fragment whose title, body, button texts and colours
 * are stored by setters before it is shown and applied to the views when onCreateDialog runs.
 * Tapping OK or cancel dismisses the dialog and then reports to a listener, which falls back to
 * the host activity when none was set. The back key and outside touches are blocked, the window is
 * sized in onStart, and isShowDialog is true only between onResume and onStop.
 */
package com.elsario.base.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.tool.LogU;

import java.lang.reflect.Field;

/**
 * 自定义dialogfragment
 */

public class IOSDialog extends DialogFragment implements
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
     * 弹出框右边操作文字
     */
    private CharSequence mCancel;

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
     * 弹出框右边操作
     */
    private TextView mTvCancel;
    /**
     * 关闭按钮
     */
    private RelativeLayout mRlClose;
    /**
     * 弹出框点击事件监听
     */
    private OnTipsClickListener mListener;

    /**
     * 正文对齐方式
     */
    private int contentGravity;
    /**
     * -1 means keep the layout's colour, since initView applies only values other than -1; passing
     * Color.WHITE, whose int value is also -1, therefore leaves the colour unchanged.
     */
    private int cancelColor=-1;
    private int okcolor=-1;

    /**
     * 内容滚动
     */
    private MovementMethod msgMovementMethod;

    /**
     * 关闭图标(默认不显示)
     */
    private boolean isShowCloseIcon=false;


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

        void onClickCancel();
    }

    /**
     * Each button dismisses before notifying, so the listener runs after the dismiss has been
     * requested; the close icon only dismisses and calls neither listener method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            dismiss();
            if (mListener != null) {
                mListener.onClickOK();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
            if (mListener != null) {
                mListener.onClickCancel();
            }
        } else if (id == R.id.rl_close) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogU.d("-----------------"+getClass().toString());
        Dialog root = new Dialog(getActivity(), R.style.TipsDialog);
        root.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Most setters only store fields, so values must be set before this runs; initView copies
        // them into the views once, here.
        root.setContentView(R.layout.dialog_ios_two);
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
        mTvCancel = root.findViewById(R.id.tv_cancel);
        mTvContent = root.findViewById(R.id.tv_tips_content);
        mRlClose = root.findViewById(R.id.rl_close);


        // The close icon is hidden unless init or showCloseIcon requested it before creation.
        mRlClose.setVisibility(isShowCloseIcon?View.VISIBLE:View.GONE);

        mTvContent.setHighlightColor(Color.TRANSPARENT);

        // Caps the body at 70% of the screen height, for example 1400 pixels on a 2000-pixel-tall
        // display.
        int maxHeight = (int) (0.7 * getActivity().getResources().getDisplayMetrics().heightPixels);
        mTvContent.setMaxHeight(maxHeight);
        // Null or empty values keep whatever text the layout defines; the same rule applies to
        // both button labels below.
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
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // Runs unless -1 was passed to setContentGravity; the field's default of 0 also passes
        // this check.
        if (contentGravity != -1) {
            mTvContent.setGravity(contentGravity);//设置列表内容居中对齐与否
        }

        if (cancelColor != -1) {
            mTvCancel.setTextColor(cancelColor);
        }
        if (okcolor != -1) {
            mTvOk.setTextColor(okcolor);
        }
        if(msgMovementMethod!=null){
            mTvContent.setMovementMethod(msgMovementMethod);
        }
        // With no listener set, falls back to the host activity; if it does not implement
        // OnTipsClickListener the dialog is dismissed straight away and an error is logged.
        if (mListener == null) {
            try {
                mListener = (OnTipsClickListener) getActivity();
            } catch (ClassCastException e) {
                dismiss();
                LogU.e("IOS", "未实现OnTipsClickListener接口-" + getClass().getName());
            }
        }
    }

    private void initEvent(Dialog root) {
        mTvOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mRlClose.setOnClickListener(this);
    }

    /**
     * 设置弹出框内容
     *
     * @param title   弹出框标题
     * @param content 弹出框内容
     * @param ok      弹出框确定
     * @param cancel  弹出框取消
     * @param isShowCloseIcon 是否显示关闭图标
     */
    public void init(CharSequence title, CharSequence ok, CharSequence cancel, CharSequence content, boolean isShowCloseIcon) {

        // Arguments arrive in the order title, ok, cancel, content; only fields are stored here.
        mTitle = title;
        mOK = ok;
        mCancel = cancel;
        mContent = content;
        this.isShowCloseIcon = isShowCloseIcon;
    }

    /**
     * 设置列表内容居中对齐与否
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        contentGravity = gravity;
    }

    public  void setMsgMovementMethod(MovementMethod msgMovementMethod){
        this.msgMovementMethod = msgMovementMethod;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void content(CharSequence content) {
        mContent = content;
    }

    public void ok(CharSequence ok) {
        mOK = ok;
    }

    public void cancel(CharSequence cancel) {
        mCancel = cancel;
    }

    public void setListener(OnTipsClickListener listener) {
        mListener = listener;
    }

    /**
     * Stores both label and colour; a colour of -1 is treated as unset by initView.
     */
    public void cancel(CharSequence cancel, int cancelcolor) {
        mCancel = cancel;
        cancelColor = cancelcolor;
    }

    public void ok(CharSequence ok, int okcolor) {
        mOK = ok;
        this.okcolor = okcolor;
    }

    public void showCloseIcon(){
        isShowCloseIcon = true;
    }

    /**
     * Uses mTvTitle directly, so it must be called after onCreateDialog has run initView; before
     * that the field is null.
     */
    public void showTitle(boolean isVisible){
        if (isVisible) {
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Consumes every key event, so the back key cannot close the dialog, in line with
        // setCancelable(false).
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
            // Width is 75% of the display width, for example 810 pixels on a 1080-pixel screen;
            // height wraps the content.
            dialog.getWindow().setLayout((int) (0.75 * metrics.widthPixels), height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again in onStop, so callers can use isShowDialog to avoid showing a second copy
        // while this one is visible.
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
            // Sets DialogFragment's private dismissed and shown flags by reflection so its state
            // matches a normal show; if this fails the stack trace is printed and the add is still
            // committed.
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
        // Allows the commit even after the activity has saved its state, when a plain commit would
        // throw.
        ft.commitAllowingStateLoss();
    }


}
