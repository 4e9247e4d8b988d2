/*
 * Shows a custom PEKeyboardView inside a full-width Dialog anchored to the bottom, for one bound
 * PEEditTextFloat, and routes its key codes to a native PEJniLib instance. attach must run first:
 * it inflates the layout, builds the dialog, configures the keyboard view and installs focus,
 * click and back-key listeners on the field. Key codes of 200 or more go to jniLib.keyboardInput
 * and append a mask character to the field. Delete codes remove from both the native buffer and
 * the field's last character. Other codes close the keyboard or swap layouts. Opening can scroll
 * attribute.dialogContentView so the field sits above the keyboard, and the hide paths scroll it
 * back, mark the native keyboard closed, release the view and report a path-specific code to the
 * PEKeyboardState listener.
 */
package com.melvitix.powerenter.floating;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.lang.reflect.Method;

public class PEKbdDialogUtil {

    /** 键盘类型：字母 */
    public static final int KEYBOARD_TYPE_LETTER = 0;
    /** 键盘类型：纯数字 */
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    /** 键盘类型：数字小键盘 */
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    /** 键盘类型：符号键盘 */
    public static final int KEYBOARD_TYPE_SYMBOL = 3;
    /** 键盘类型：数字符号键盘  */
    public static final int KEYBOARD_TYPE_NUMBER_SYMBOL = 4;
    /** 键盘类型：数字符号键盘2  */
    public static final int KEYBOARD_TYPE_NUMBER_SYMBOL_2 = 5;

    /**
     * Assigned only on the first attach. Later attach calls keep the first activity.
     */
    private Activity mActivity;
    /**
     * Replaced by a new Dialog on each createDialog call.
     */
    private Dialog mDialog;
    /**
     * The inflated popup layout. It is inflated once and moved into each new dialog; keyboardView2
     * is the PEKeyboardView found inside it.
     */
    private View keyboardView;
    private PEKeyboardView keyboardView2;
    private PEKeyboard keyboard;


    private PEEditTextFloat editText;
    private PEJniLib jniLib;
    private boolean animationSwitch = true;
    /**
     * Selects the layout that showKeyboard loads. It holds 0 (letter) until bindEditText copies a
     * valid type into it.
     */
    private int keyboardType;
    private int maxLength;
    private boolean closeWhenMaxLength = false;
    private PEKeyboardAttribute attribute;
    /**
     * editTextBottom and keyboardTop are measured in adjustScroll and reused by the hide paths to
     * scroll back by the same distance. Both stay 0 until the first measurement, so no scroll-back
     * happens before that.
     */
    private int editTextBottom;
    private int keyboardTop;
    private FrameLayout contentFrame;
    private PEKeyboardState keyboardStateListener;

    /**
     * 初始化PEKeyboardUtil
     * 必须调用对象使用此方法初始化成功后才能使用
     * @param mActivity 引用此类的Activity
     * @param editText 要绑定此键盘的PEEditText
     * @return 总是返回true
     */
    public boolean attach(Activity mActivity, PEEditTextFloat editText, PEKeyboardAttribute attribute) {
        // Keeps the first activity even if a later attach passes a different one.
        if (this.mActivity == null) {
            this.mActivity = mActivity;
        }
        // Runs on every attach, so a re-attach gets a fresh Dialog holding the same inflated view.
        createDialog();
        if(this.keyboard == null)
            this.keyboard = new PEKeyboard(this.mActivity, R.xml.number_pure);
        // The keyboard view is configured only once. A later attach with different attributes does
        // not change its name, mode, colour or listeners.
        if(this.keyboardView2 == null) {
            this.keyboardView2 = keyboardView.findViewById(R.id.pekeyboardview);
            this.keyboardView2.initialisePeJnilib(attribute.name);
            this.keyboardView2.setPEKeyboard(keyboard, attribute.keyboardType);
            this.keyboardView2.setFloating(true);
            this.keyboardView2.setEnabled(true);
            this.keyboardView2.setPreviewEnabled(false);
            this.keyboardView2.setVisibility(View.VISIBLE);
            this.keyboardView2.setOnKeyboardActionListener(this.keyboardActionListener);
            this.keyboardView2.setKeyboardMode(attribute.keyboardMode);
            this.keyboardView2.setKeyboardHeightListener(keyboardHeightListener);
            this.keyboardView2.setTextColor(attribute.textColor);
        }
        // jniLib and attribute are set before bindEditText, because the listeners it installs read
        // both.
        this.jniLib = new PEJniLib(attribute.name);
        this.attribute = attribute;

        this.bindEditText(editText, attribute);
        return true;
    }

    /**
     * 创建并初始化键盘弹出框
     */
    private void createDialog() {
        if(keyboardView == null)
            keyboardView = LayoutInflater.from(this.mActivity).inflate(R.layout.popup_keyboard, null);
        // A new Dialog is created on each call. The inflated view may still be attached to an
        // earlier dialog, and Android throws if setContentView is given a view that already has a
        // parent, hence the removeView below.
        this.mDialog = new Dialog(this.mActivity, R.style.style_dialog_main);

        ViewGroup parent = (ViewGroup) this.keyboardView.getParent();
        if (parent != null)
            parent.removeView(this.keyboardView);

        this.mDialog.setContentView(this.keyboardView);
        this.mDialog.setCanceledOnTouchOutside(true);
        // With cancel-on-outside-touch enabled, a tap outside the keyboard dismisses the dialog
        // through mOnDismissListener.
        this.mDialog.setOnDismissListener(mOnDismissListener);

        Window win = this.mDialog.getWindow();
        // screenCapture is a static flag shared by every instance. FLAG_SECURE keeps the dialog
        // out of screenshots and non-secure displays.
        if(PEKeyboardAttribute.screenCapture){
            win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            win.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The dialog fills the width, wraps its height and sits at the bottom of the screen.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        win.setAttributes(lp);
    }

    /*-------------------------电容屏索引分割线-----------------------------*/

    /**
     * 绑定EditText
     *
     * @param editText
     */
    private void bindEditText(PEEditTextFloat editText, PEKeyboardAttribute attribute) {
        this.editText = editText;
        disableSoftInput(this.editText);
        this.editText.setOnFocusChangeListener(focusChangeListener);
        this.editText.setOnClickListener(editTextClickListener);
        this.editText.setOnKeyListener(backKeyListener);
        this.maxLength = attribute.maxLength;
        this.closeWhenMaxLength = attribute.whenMaxCloseKbd;
        // Only types 0–3 are accepted. Any other value, including 4 and 5, is written back to the
        // attribute as letter (0), and keyboardType keeps its current value.
        if (attribute.keyboardType != KEYBOARD_TYPE_LETTER && attribute.keyboardType != KEYBOARD_TYPE_PURE_NUMBER && attribute.keyboardType != KEYBOARD_TYPE_NUMBER && attribute.keyboardType != KEYBOARD_TYPE_SYMBOL) {
            attribute.keyboardType = PEKbdDialogUtil.KEYBOARD_TYPE_LETTER;
        } else {
            this.keyboardType = attribute.keyboardType;
        }
    }

    /**
     * 禁止系统软键盘弹出
     */
    @SuppressLint("NewApi")
    private void disableSoftInput(EditText editText) {
        // Reflection calls setShowSoftInputOnFocus(false) so the field can take focus without
        // raising the system keyboard; any exception is printed and ignored. Older APIs fall back
        // to TYPE_NULL. Either way, an IME already showing for the field's window is hidden.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            }catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        // 防止在短时间内重复弹键盘
        long now = System.currentTimeMillis();
        // timestamp and anti_shake_period are static, so one debounce window covers every
        // instance, and only an accepted call moves the timestamp. With a 500 ms period, a focus
        // event at t and a click at t+100 open the keyboard once.
        long span = now - PEKeyboardAttribute.timestamp;
        if (span < PEKeyboardAttribute.anti_shake_period) {
            return;
        } else {
            PEKeyboardAttribute.timestamp = now;
        }
        // The layout is rebuilt from keyboardType on each open, so a layout switched by a key
        // press does not carry over to the next open. The default case also forces the type to
        // letter.
        switch (keyboardType) {
            case KEYBOARD_TYPE_PURE_NUMBER:
                keyboard = new PEKeyboard(mActivity, R.xml.number_pure);
                break;
            case KEYBOARD_TYPE_NUMBER:
                keyboard = new PEKeyboard(mActivity, R.xml.number);
                break;
            case KEYBOARD_TYPE_SYMBOL:
                keyboard = new PEKeyboard(mActivity, R.xml.symbol);
                break;
            default:
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                this.keyboardType = PEKbdDialogUtil.KEYBOARD_TYPE_LETTER;
                break;
        }
        keyboardView2.setPEKeyboard(keyboard, this.keyboardType);
        if (mDialog == null) {
            createDialog();
        }
        if (mDialog.isShowing() == false) {
            mDialog.show();
        }
        // The native side is marked showing before the optional clear, and before the listener
        // hears onKeyboardShowed.
        jniLib.setKeyboardState(true);
        if(attribute.clearWhenOpenKbd)
            editText.clear();
        if(!attribute.notScrollUp)
            adjustScroll();
        if(keyboardStateListener != null)
            keyboardStateListener.onKeyboardShowed();
    }

    /**
     * 调节EditText内容可见性，实现EditText在软键盘弹出时也能全部可见
     */
    private void adjustScroll() {
        // Without a dialogContentView there is nothing to scroll, and the stored bottom/top values
        // keep their previous contents.
        if(attribute.dialogContentView == null)
            return;
        if(contentFrame == null)
            contentFrame = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        int[] editTextScreenLocation = new int[2];

        int[] screen = new int[2];
        contentFrame.getLocationInWindow(screen);

        editText.getLocationOnScreen(editTextScreenLocation);
        editTextBottom = editTextScreenLocation[1] + editText.getHeight();
        // keyboardTop is the content area's bottom edge minus the keyboard height. For example,
        // content at y=0 with height 2000 and a keyboard 800 high gives 1200; a field whose bottom
        // is at 1400 then scrolls by 200. Before the keyboard is laid out, getHeight returns 0,
        // which is why keyboardHeightListener calls this again.
        keyboardTop = screen[1] + contentFrame.getHeight() - keyboardView2.getHeight() - 0;

        if (editTextBottom > keyboardTop) {
            if(animationSwitch)
                animateScroll(0, editTextBottom - keyboardTop);
            else
                attribute.dialogContentView.scrollTo(0, editTextBottom - keyboardTop);
        }
    }

    /**
     * 滑动动画
     * */
    private void animateScroll(int start, int end){
        if(attribute.dialogContentView == null)
            return;
        // Scrolls the content linearly over 500 ms. It is called with (0, d) when opening and (d,
        // 0) when closing, for the same distance d.
        ValueAnimator anim = ValueAnimator.ofInt(start, end).setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                attribute.dialogContentView.scrollTo(0, value);
            }
        });
        anim.start();
    }

    /**
     * 弹回原有位置
     */
    private void hideKeyboardDialog() {
        if(mDialog != null)
            if (mDialog.isShowing()) {
                // The dismiss listener is removed for this dismiss so mOnDismissListener does not
                // also scroll back and report code 2; it is restored afterwards so outside taps
                // still reach it.
                mDialog.setOnDismissListener(null);
                mDialog.dismiss();
                if(animationSwitch){
                    if (editTextBottom > keyboardTop)
                        animateScroll(editTextBottom - keyboardTop, 0);
                }else{
                    if (editTextBottom > keyboardTop)
                        attribute.dialogContentView.scrollTo(0, 0);
                }
                mDialog.cancel();
                mDialog.setOnDismissListener(mOnDismissListener);
            }
        // These two steps run even when the dialog was not showing, so the native state is always
        // left closed.
        jniLib.setKeyboardState(false);
        keyboardView2.releaseKeyboard();
    }

    /**
     * 键盘绑定输入框同时初始化时，设置键盘启动时页面滚动动画开关
     * */
    public void setAnimationSwitch(boolean boo){
        this.animationSwitch = boo;
    }

    /**
     * 利用已经绑定好PEEditTextFloat打开键盘。
     * */
    public void openKeyboard(){
        // showKeyboard notifies onKeyboardShowed, unless the anti-shake check returned early.
        showKeyboard();
    }

    /**
     * 利用已经绑定好PEEditTextFloat关闭键盘
     * */
    public void hideKeyboard(){
        // Reports code 4, whereas the close key reports 1, back and outside dismissal report 2,
        // reaching max length reports 3, and focus loss reports 0.
        hideKeyboardDialog();
        if(keyboardStateListener != null)
            keyboardStateListener.onKeyboardHided(4, jniLib.getCipherLength());
    }

    public void setPEKeyboardStateListener(PEKeyboardState listener){
        this.keyboardStateListener = listener;
    }

    /*-------------------------电容屏索引分割线-----------------------------*/

    private boolean heightChanged = false;

    /**
     * Only the first height report triggers adjustScroll. heightChanged is never reset, so this
     * happens once for the lifetime of this util.
     */
    private PEKeyboardView.keyboardHeightListener keyboardHeightListener = new PEKeyboardView.keyboardHeightListener() {

        @Override
        public void keyboardHeightHasChanged(int heightDp) {
            if(!heightChanged) {
                if(!attribute.notScrollUp)
                    adjustScroll();
                heightChanged = true;
            }
        }
    };

    /**
     * 当弹出对话框执行回调
     */
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reached when the dialog is dismissed other than through hideKeyboardDialog, such as
            // by an outside tap. It mirrors hideKeyboardDialog's scroll-back and reports code 2.
            if(attribute.dialogContentView != null){
                if(animationSwitch){
                    if (editTextBottom > keyboardTop)
                        animateScroll(editTextBottom - keyboardTop, 0);
                }else{
                    if (editTextBottom > keyboardTop)
                        attribute.dialogContentView.scrollTo(0, 0);
                }
            }
            jniLib.setKeyboardState(false);
            keyboardView2.releaseKeyboard();
            if(keyboardStateListener != null)
                keyboardStateListener.onKeyboardHided(2, jniLib.getCipherLength());
        }
    };

    /**
     * 后退按键监听
     */
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // BACK is consumed only on ACTION_UP while the dialog is showing. Other keys, and
            // BACK's ACTION_DOWN, return false so the field handles them normally.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyboardView != null
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        hideKeyboardDialog();
                        if(keyboardStateListener != null)
                            keyboardStateListener.onKeyboardHided(2, jniLib.getCipherLength());
                        Log.e("PEKbdDialogUtil","KEYCODE_BACK event has been consumed by PEEditText " + attribute.name + ".");
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * 编辑框重新获取焦点时，重新弹出键盘
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, the caret moves to the end and the system keyboard is suppressed
            // again before this keyboard opens. On losing focus, the keyboard closes with code 0.
            if (hasFocus) {
                if (editText != null) {
                    editText.setSelection(editText.getText().length());
                    disableSoftInput(editText);
                }
                showKeyboard();
            }else{
                hideKeyboardDialog();
                if(keyboardStateListener != null)
                    keyboardStateListener.onKeyboardHided(0, jniLib.getCipherLength());
            }
        }
    };

    /**
     * 当编辑EditText时，调用打开密码键盘
     */
    private View.OnClickListener editTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on an already focused field still opens the keyboard. When focus and click
            // arrive together, the anti-shake window in showKeyboard turns them into a single
            // open.
            if (editText != null){
                disableSoftInput(editText);
                editText.setSelection(editText.getText().length());
            }
            showKeyboard();
        }
    };

    /**
     * 软键盘的点击监听
     */
    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
            // Each key press vibrates for 50 ms when kbdVibrator is set.
            if (attribute.kbdVibrator) {
                Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        }

        // 传进来的参数primaryCode代表软键盘上键对应的动作，通过这个参数就可以应对不同的按键给予不同的处理
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // The native buffer is shortened first. A negative return means nothing was removed,
            // so the field is left alone. Otherwise the last mask character goes: for "***" with a
            // return of 2, the caret moves to 3 and the range 2..3 is deleted, leaving "**".
            if (primaryCode == 102 || primaryCode == 101 || primaryCode == 103) { // 删除键
                if (editText != null) {
                    int curLen = jniLib.keyboardDelete();
                    if (curLen >= 0) { // 删除成功
                        // 执行删除动作，并且保证光标始终在内容的最后
                        editText.setSelection(editText.getText().length());
                        Editable editable = editText.getText();
                        int start = editText.getSelectionStart();
                        if (start != 0) { // 只有在内容不为空时才能删除
                            editable.delete(start - 1, start);
                        }
                        if(keyboardStateListener != null)
                            keyboardStateListener.onTextChanged(curLen);
                    }
                }
            } else if(primaryCode >= 200) {
                if (editText != null) { // 已有绑定的编辑框
                    int curLen = jniLib.keyboardInput(primaryCode);
                    if (curLen > 0) { // 在允许输入范围，否则返回
                        editText.setSelection(editText.getText().length());
                        editText.getText().append(attribute.maskchar);
                        if(keyboardStateListener != null)
                            keyboardStateListener.onTextChanged(curLen);
                    }
                    if ((curLen == maxLength || curLen == -1) && closeWhenMaxLength) { // 满长或满长时的异常则直接关闭
                        hideKeyboardDialog();
                        if(keyboardStateListener != null)
                            keyboardStateListener.onKeyboardHided(3, jniLib.getCipherLength());
                    }
                }
            }else if (primaryCode == 110) {// 关闭键盘
                hideKeyboardDialog();
                if(keyboardStateListener != null)
                    keyboardStateListener.onKeyboardHided(1, jniLib.getCipherLength());
            } else if (primaryCode == 104) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital);
                keyboardView2.setPEKeyboard(keyboard, 0);
            } else if (primaryCode == 105) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardView2.setPEKeyboard(keyboard, 0);
            } else if (primaryCode == 108) {
                keyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                keyboardView2.setPEKeyboard(keyboard, 0);
            } else if (primaryCode == 112) {
                keyboard = new PEKeyboard(mActivity, R.xml.number_symbol);
                keyboardView2.setPEKeyboard(keyboard, 4);
            }else if(primaryCode == 113) {
                keyboard = new PEKeyboard(mActivity, R.xml.number_symbol_2);
                keyboardView2.setPEKeyboard(keyboard, 5);
            }
        }
    };

    /**
     * 键盘长按事件
     */
    private PEKeyboardView.deleteKeyLongTouchLister deleteKeyListener = new PEKeyboardView.deleteKeyLongTouchLister() {

        // Repeats onKey's delete handling for a long-pressed key, checking that key's first code.
        @Override
        public void deleteLongTouchAction(Keyboard.Key key) {
            if (key.codes[0] == 102 || key.codes[0] == 101 || key.codes[0] == 103) { // 删除键
                int curLen = jniLib.keyboardDelete();
                if (curLen >= 0) {
                    editText.setSelection(editText.getText().length());
                    Editable editable = editText.getText();
                    int start = editText.getSelectionStart();
                    if (start != 0) { // 只有在内容不为空时才能删除
                        editable.delete(start - 1, start);
                    }
                    if(keyboardStateListener != null)
                        keyboardStateListener.onTextChanged(curLen);
                }
            }
        }
    };

    /**
     * 关闭键盘按钮的监听
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        // Uses the same close sequence and code 1 as the close key in onKey.
        @Override
        public void onClick(View v) {
            hideKeyboardDialog();
            if(keyboardStateListener != null)
                keyboardStateListener.onKeyboardHided(1, jniLib.getCipherLength());
        }
    };
}
