package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melvitix.powerenter.listener.PEKeyboardState;

/**
 * This class is extended from EditText, is an alternative of the EditText in <br/>
 * package android.widget.
 */
public class PEEditText extends EditText {

    /**
     * Null until initialise() runs; every public method below that reads it checks the initialised
     * flag first, so none of them sees it null.
     */
    private PEKeyboardAttribute keyboardAttribute;
    private PEJniLib jniLib;
    private PEKeyBoardUtil keyboardUtil;
    /**
     * Guards all native calls. It becomes true once in initialise() and false again only when
     * onDestroy() gets status 0 from the native side.
     */
    private boolean initialised;
    /**
     * maxLength and minLength get defaults here, but initialise() passes the values from the
     * keyboard attribute to the native side instead.
     */
    private int maxLength;
    private int minLength;

    // Extended callback of PEKeyboard state, user can customise it.
    private PEKeyboardState keyboardStateListener;

    public PEEditText(Context context) {
        super(context);
        //Initialisation default parameter.
        initDefaults();
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Initialisation default parameter.
        initDefaults();
    }

    public PEEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //Initialisation default parameter.
        initDefaults();
    }

    /**
     * Runs from every constructor, so the keyboard utility exists before initialise(). That lets
     * setKeyboardStateListener() work on an uninitialised field.
     */
    private void initDefaults(){
        initialised = false;
        maxLength = 12;
        minLength = 6;
        keyboardUtil = new PEKeyBoardUtil();
    }

    /**
     * Initialization for PEEditText: keyboard layout, minimum/maximum input length, regex limit and encryption type.<br/>
     * <p>
     * NOTE:: each PEEditText only can execute one initialise() operation.
     *
     * @param keyboardAttribute {indicate specific initialization content of core class PEKeyboardAttribute}.
     * @param mActivity         {keyboard belonged activity}.
     */
    public void initialise(PEKeyboardAttribute keyboardAttribute, Activity mActivity) {
        // A second call only logs an error and keeps the first attribute and native handle, so one
        // field cannot end up with two native handles.
        if (!initialised) {
            initialised = true;
            this.keyboardAttribute = keyboardAttribute;
            //Create native handle.
            jniLib = new PEJniLib(this.keyboardAttribute.name);
            jniLib.setMaxLength(this.keyboardAttribute.maxLength);
            jniLib.setMinLength(this.keyboardAttribute.minLength);
            jniLib.setRegexCode(this.keyboardAttribute.accept);
            jniLib.setEncryptType(this.keyboardAttribute.encryptType);
            jniLib.setKeyboardSequence(this.keyboardAttribute.kbdRandom,this.keyboardAttribute.kbdRandomType);
            this.setTextColor(this.keyboardAttribute.textColor);
            // Attaching comes after all native limits are set, so the keyboard never works with a
            // handle that has default limits.
            keyboardUtil.attach(mActivity,this,this.keyboardAttribute);
            // Disable copy/paste menus.
            this.setLongClickable(false);
            this.setCustomSelectionActionModeCallback(new customActionMode());
            // setCustomInsertionActionModeCallback exists only from API 23, so the insertion menu
            // is blocked only on those versions.
            if (Build.VERSION.SDK_INT >= 23) {
                this.setCustomInsertionActionModeCallback(new customActionMode());
            }
        } else {
            Log.e("PEEditText", "initialise: this PEEditText has been registered and initialised failed.");
        }
    }
    
    /**
     * Returning false from onCreateActionMode cancels the action mode, so no selection or
     * insertion menu is ever shown.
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
        public void onDestroyActionMode(ActionMode mode) {}
    }

    /**
     * Override the EditText class function, keeps the cursor at the end and shows it only while focused.
     *
     * @param gainFocus        {specific if this parameter gains focus}.
     * @param direction        {the specific direction}.
     * @param previouslyFocusedRect {the focused rect}.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // The cursor is moved to the end on gaining focus, because input is only appended or
        // deleted at the end.
        if (gainFocus) {
            this.setSelection(getText().length());
            this.setCursorVisible(true);
        } else {
            this.setCursorVisible(false);
        }

        // The parent call comes after the cursor changes, so its focus handling sees the cursor
        // already set.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Verify the validity of the ciphertext.
     *
     * @return validity code from the native library, or -11 if not initialised.
     */
    public int cipherValidityVerify() {
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
            // -11 marks "not initialised" and is produced only in this method. Callers must tell
            // it apart from the native validity codes.
            return -11;
        }
        return jniLib.validityVerify();
    }

    /**
     * Function will return the encrypted text.
     *
     * @param encryptParameter {the encryptParameter which is used to encrypt text.}.
     * @return result encrypted text.
     */
    public String getValue(String encryptParameter){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
            // An empty string means "not initialised" here, just as it does for the other String
            // getters.
            return "";
        }
        return jniLib.getValue(encryptParameter);
    }

    /**
     * Set the data dictionary for the native library.
     *
     * @param dictionary{dictionary data}.
     */
    public void setDataDictionary(String dictionary) {
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
            return;
        }
        jniLib.setDataDictionary(dictionary);
    }

    /**
     * Clean the cipher by the calling this function.
     */
    public void clear(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // The native buffer is cleared first, then the visible text, so the two stay in step.
        jniLib.clearText();
        setText("");
    }

    /**
     * @return MD5 digest of the current PEEditText's content.
     */
    public String getMd5Hash(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getMd5();
    }

    /**
     * Get cipher length of current PEEditText's content.
     *
     * @return Cipher length.
     */
    public int getLength(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            // -1 means "not initialised"; the native side returns the real length.
            return -1;
        }
        return jniLib.getCipherLength();
    }

    /**
     * Destroy cipher by calling this function, call it when the this PEEditText is going to be destroyed.
     *
     * @return {Destroy status code(0 = success，-3 = keyboard is showing, 1 = not initialised)}.
     */
    public int onDestroy() {
        // 1 is returned unless the native call runs. 0 and -3 come from the native side; any other
        // value is also a native error.
        int destroyStatus = 1;
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute yhr destroy operation.");
            return destroyStatus;
        }
        destroyStatus = jniLib.onDestroy();
        // The field stays initialised on -3, so the caller can close the keyboard and call again.
        if (destroyStatus == -3) {
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed when the keyboard is showing.");
        } else if (destroyStatus == 0) {
            Log.i("PEEditText", "PEEditText " + keyboardAttribute.name + " destroys successful.");
            // Resetting the flag makes every later call log an error. initialise() can run again
            // and create a new handle.
            initialised = false;
        } else{
            Log.e("PEEditText", "Sorry, this PEEditText can't be destroyed, because of some errors of handle in JNI..");
        }
        return destroyStatus;
    }

    /**
     * Set public key.
     *
     * @param publicKey {the string format of the public key}.
     */
    public void setPublicKey(String publicKey){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        jniLib.setPublicKey(publicKey);
    }

    /**
     * Get the type of encrypted content by user input (content type).
     *
     * @return Content type, or -1 if not initialised.
     */
    public int getCipherContentType(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return jniLib.getContentType();
    }

    /**
     * Calculate the security degree of the encrypt content by user.
     *
     * @return Encrypt content degree.
     */
    public String getCipherContentDegree(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return jniLib.getContentDegree();
    }

    /**
     * Open PEKeyboard.
     */
    public void openKeyboard(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.openKeyboard();
    }
    
    /**
     * Close PEKeyboard.
     */
    public void closeKeyboard(){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.hideKeyboard();
    }
    
    /**
     * Turn on/off keyboard's animation.
     * 
     * @param isOpen {animation switch}.
     */
    public void setKeyboardAnimationSwitch(boolean isOpen){
        if (!initialised){
            Log.e("PEEditText", "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        keyboardUtil.setAnimationSwitch(isOpen);
    }
    
    /**
     * Callback for PEKeyboard state, users execute their own operation when the keyboard state changes.
     * 
     * @param listener {monitor of state}.
     */
    public void setKeyboardStateListener(PEKeyboardState listener){
        // This has no initialised check: the keyboard utility is created in the constructor, so
        // the listener can be set before initialise().
        this.keyboardStateListener = listener;
        this.keyboardUtil.setPeKeyboardStateListener(this.keyboardStateListener);
    }
    
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The cursor is forced back to the end after every selection change, so the user can never
        // edit in the middle of the text.
        this.setSelection(this.getText().length());
    }
}
