/*
 * Wraps an EditText that pairs with a native PEJniLib instance and a PEKbdDialogUtil that shows a
 * custom keyboard in a bottom dialog. initialise must run before anything else. It configures the
 * native library's length, accepted-character, encryption and key-order settings, attaches the
 * dialog util, and blocks the text selection and insertion menus. Each later public method that
 * touches jniLib or the keyboard first checks the initialised flag; when it is false, the method
 * logs and returns a sentinel value instead. The view also keeps the caret pinned to the end of
 * the text, because masked input is only appended or deleted at the tail.
 */
package com.melvitix.powerenter.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.listener.PEKeyboardState;

/*
自定义密码输入框Widget
 */


public class PEEditTextFloat extends AppCompatEditText {

    /**
     * Set by initialise. Its name keys the native instance and appears in log messages.
     */
    private PEKeyboardAttribute keyboardAttribute;

    /**
     * Built from keyboardAttribute.name. PEKbdDialogUtil builds its own PEJniLib from the same
     * name.
     */
    private PEJniLib jniLib;

    /**
     * Set to true by the first initialise and set back to false only by an onDestroy that returns
     * 0. Every public operation that touches jniLib or the keyboard is gated on it.
     */
    private boolean initialised;

    /**
     * Kept here but invoked only by keyboardUtil, which receives the same reference.
     */
    private PEKeyboardState keyboardStateListener;

    private PEKbdDialogUtil keyboardUtil;

    public PEEditTextFloat(Context context) {
        super(context);
        initFields();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields();
    }

    private void initFields(){
        initialised = false;
        // keyboardUtil is created in the constructor rather than in initialise, so
        // setKeyboardStateListener can be called before initialise.
        keyboardUtil = new PEKbdDialogUtil();
    }

    /**
     * 初始化PEEditTextFloat对象，这必须在openKeyboard之前调用。
     * @param keyboardAttribute 每个PEEditTextFloat所使用的属性集合。
     * @param mActivity PEEditTextFloat所对应的Activity
     * */
    public void initialise(PEKeyboardAttribute keyboardAttribute, Activity mActivity){
        // A second call only logs an error and leaves the first configuration in place. After a
        // successful onDestroy, the flag is false again and the view can be initialised anew.
        if(!initialised) {
            this.initialised = true;
            this.keyboardAttribute = keyboardAttribute;
            // The native instance is fully configured before attach, because attach hooks focus
            // and click listeners that can open the keyboard and send keys to it.
            jniLib = new PEJniLib(keyboardAttribute.name);
            jniLib.setMaxLength(keyboardAttribute.maxLength);
            jniLib.setMinLength(keyboardAttribute.minLength);
            jniLib.setRegexCode(keyboardAttribute.accept);
            jniLib.setEncryptType(keyboardAttribute.encryptType);
            jniLib.setKeyboardSequence(keyboardAttribute.kbdRandom, keyboardAttribute.kbdRandomType);
            this.setTextColor(keyboardAttribute.textColor);
            // attach creates the dialog and installs focus, click and key listeners on this view,
            // replacing any the caller set earlier.
            keyboardUtil.attach(mActivity, PEEditTextFloat.this, keyboardAttribute);
            // Disabling long click, and returning false from both action-mode callbacks, keeps the
            // cut/copy/paste menus from appearing over the masked text.
            setLongClickable(false);
            this.setCustomSelectionActionModeCallback(new customActionMode());
            // setCustomInsertionActionModeCallback exists only from API 23, so older devices get
            // the selection callback alone.
            if (Build.VERSION.SDK_INT >= 23)
                this.setCustomInsertionActionModeCallback(new customActionMode());
        }else{
            Log.e("PEEditText","initialise: this PEEditText has been registered and initialised failed.");
        }
    }

    /**
     * 清空PEEditTextFloat中已经输入的密码
     * */
    public void clear(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // The native buffer and the visible mask characters are cleared together so that their
        // lengths stay equal.
        jniLib.clearText();
        this.setText("");
    }

    /**
     * 获取PEEditTextFloat的hash值。
     * @return hash值，未初始化时返回空字符串
     * */
    public String getMd5Hash(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getMd5();
    }

    /**
     * 获取PEEditTextFloat加密数据的长度
     * @return 成功获取长度返回长度；未初始化返回-1.
     * */
    public int getLength(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return jniLib.getCipherLength();
    }

    /**
     * 此方法仅在PEEditTextFloat占用内存较大时考虑使用。
     * 强烈建议PEEditTextFloat的生命周期与其所在的Activity保持一致，切勿经常性使用此方法。此方法使PEEditTextFloat不可用。
     * @return 返回0表示销毁成功，返回其他表示异常。
     * */
    public int onDestroy(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute yhr destroy operation.");
            return 1;
        }
        // An uninitialised view returns 1 without calling native code. A return of -3 is logged as
        // the keyboard still showing. A return of 0 resets initialised, so initialise is needed
        // again before further use. Any other code is logged and returned unchanged.
        int retVal = jniLib.onDestroy();
        if(retVal == -3){
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed when the keyboard is showing.");
        }else if(retVal == 0){
            Log.i("PEEditText", "PEEditText " + keyboardAttribute.name + " destroys successful.");
            initialised = false;
        }else{
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed, because of some errors of handle in JNI..");
        }
        return retVal;
    }

    /**
     * 设置公钥
     * @param publicKey 公钥内容
     * */
    public void setPublicKey(String publicKey){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        jniLib.setPublicKey(publicKey);
    }

    /**
     * 设置加密串的业务明文
     * */
    public void setDataDictionary(String dictionary){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
            return;
        }
        jniLib.setDataDictionary(dictionary);
    }

    /**
     * 获取加密串
     * */
    public String getValue(String signord){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
            return "";
        }
        // signord is passed straight to the native getValue. An uninitialised view returns ""
        // rather than null.
        return jniLib.getValue(signord);
    }

    /**
     * 获取PEEditTextFloat加密数据的内容类型
     * @return 成功返回内容类型，未初始化返回-1
     * */
    public int getCipherContentType(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return jniLib.getContentType();
    }

    /**
     * 获取PEEditTextFloat加密数据的强度
     * @return 成功返回强度，未初始化返回空串
     * */
    public String getCipherContentDegree(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getContentDegree();
    }

    /**
     * 进行密文合法性校验
     * @return 未初始化返回-11，否则返回校验结果
     * */
    public int cipherValidityVerify(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
            // -11 is the only value this method chooses itself. Any other result comes from
            // jniLib.validityVerify.
            return -11;
        }
        return jniLib.validityVerify();
    }

    /**
     * 打开键盘
     * 如果软件之前隐藏了软件盘，可以使用此方法打开键盘。
     * */
    public void openKeyboard(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.openKeyboard();
    }

    /**
     * 隐藏键盘
     * */
    public void closeKeyboard(){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.hideKeyboard();
    }

    /**
     * 设置键盘启动时页面滚动动画开关
     * */
    public void setKeyboardAnimationSwitch(boolean animationSwitch){
        if(!initialised){
            Log.e("PEEditText","Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.setAnimationSwitch(animationSwitch);
    }

    /**
     * No initialised check is needed, since keyboardUtil exists from construction. The listener is
     * forwarded immediately.
     */
    public void setKeyboardStateListener(PEKeyboardState keyboardStateListener){
        this.keyboardStateListener = keyboardStateListener;
        keyboardUtil.setPEKeyboardStateListener(keyboardStateListener);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus moves the caret to the end and shows it. Losing focus hides the caret.
        // Both happen before super notifies the OnFocusChangeListener that PEKbdDialogUtil
        // installed.
        if (focused) {
            setSelection(getText().length());
            setCursorVisible(true);
        }else{
            setCursorVisible(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Every selection change, such as a tap in the middle of the text, is collapsed back to
        // the end. Key handling deletes the character just before the caret, so the caret must sit
        // at the tail.
        setSelection(getText().length());
    }

    /**
     * Returning false from onCreateActionMode cancels the mode, so no menu is built; the remaining
     * methods do nothing.
     */
    private class customActionMode implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
