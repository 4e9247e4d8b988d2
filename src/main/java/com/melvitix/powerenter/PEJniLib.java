/*
 * Wraps one native input-and-cipher engine behind Java methods. The named constructor asks native
 * code for an integer handle, and each instance method passes that handle, plus its own arguments,
 * to the matching private native method. The values those calls return are passed back unchanged.
 * Build an instance with the named constructor before calling any instance method, because the
 * other constructor leaves the handle at its default. The two static methods take no handle, so
 * they are used without an instance.
 */
package com.melvitix.powerenter;

import android.inputmethodservice.Keyboard;

import java.util.List;

public class PEJniLib {
    /**
     * Stays -1 unless the named constructor replaces it. Every instance method forwards this value
     * as-is, so calls on an instance built with the no-argument constructor all pass -1.
     */
    private int handle = -1;

    private native void setNativePublicKey(int handle, String key);

    private native void setNativeEncryptType(int handle, int type);

    private native String getNativeValue(int handle, String encryptParameter);

    private native void setNativeDataDictionary(int handle, String data);

    private native int getNativeCipherValidity(int handle);

    private native void getNativeKeysDetails(int handle, List<Keyboard.Key> nativeKeysDetails);

    private native void releaseNativeKeysDetails(int handle);

    private native void setNativeKeyboardState(int handle, boolean isOpen);

    private native int DestroyNativeKeyboardSpace(int handle);

    private native int keyboardNativeInput(int handle, int i);

    private native int keyboardNativeDelete(int handle);

    private native void setNativeKeyboardSequence(int handle, boolean isRandom, int type);

    private native void clearNativeText(int handle);

    private native String getNativeMd5(int handle);

    private native int getNativeCipherLength(int handle);

    private native String getNativePlainDegree(int handle);

    private native int getNativeContentType(int handle);

    private native int createNativeHandleSpace(String name);

    private native void setNativeRegexCode(int handle, String regexCode);

    private native void setNativeMaxLength(int handle, int maxLength);

    private native void setNativeMinLength(int handle, int minLength);

    /**
     * Static and handle-free. It still depends on the static block below having loaded the
     * library.
     */
    public static native String getNativeTextOfStandardEncrypt(String plainText, String encryptKey);

    public static native String getNativeTextOfDoubleEncrypt(String plainText, String mixedEncryptKey,
                                                            String serverPublicCipher, int length);

    /**
     * Creates no native handle, so handle stays -1.
     */
    public PEJniLib() {
    }

    public PEJniLib(String name) {
        // Each call creates a separate native handle for the given name. The setters that follow
        // must run only after this assignment.
        handle = createNativeHandleSpace(name);
    }
    
    /**
     * There is no return value, so any result can only come back through the list the caller
     * passes in.
     */
    public void getKeysDetails(List<Keyboard.Key> nativeKeysDetails) {
        this.getNativeKeysDetails(this.handle, nativeKeysDetails);
    }
    
    public void releaseKeysDetails() {
        this.releaseNativeKeysDetails(this.handle);
    }

    /**
     * PEEditText reads 0 as destroyed and -3 as refused because the keyboard is showing. It treats
     * any other value as a handle error.
     */
    public int onDestroy() {
        return DestroyNativeKeyboardSpace(this.handle);
    }

    public void setKeyboardState(boolean isOpen){
        setNativeKeyboardState(this.handle,isOpen);
    }

    public int keyboardInput(int key) {
        return keyboardNativeInput(this.handle, key);
    }

    public int keyboardDelete() {
        return keyboardNativeDelete(this.handle);
    }

    public String getValue(String encryptParameter) {
        return getNativeValue(this.handle, encryptParameter);
    }

    public void setMaxLength(int maxLength) {
        setNativeMaxLength(this.handle, maxLength);
    }

    public void setMinLength(int minLength) {
        setNativeMinLength(this.handle, minLength);
    }

    public void setDataDictionary(String data) {
        setNativeDataDictionary(this.handle,data);
    }
    
    public void setRegexCode(String regexCode) {
        setNativeRegexCode(this.handle,regexCode);
    }

    public int validityVerify(){
        return getNativeCipherValidity(this.handle);
    }

    public void setKeyboardSequence(boolean isRandom,int type) {
        setNativeKeyboardSequence(this.handle, isRandom, type);
    }

    public void setPublicKey(String key) {
        setNativePublicKey(this.handle, key);
    }

    public void setEncryptType(int type) {
        setNativeEncryptType(this.handle, type);
    }

    public void clearText(){
        clearNativeText(this.handle);
    }

    public String getMd5() {
        return getNativeMd5(this.handle);
    }
   
    public int getCipherLength(){
        return getNativeCipherLength(this.handle);
    }

    public String getContentDegree(){
        return getNativePlainDegree(this.handle);
    }

    public int getContentType() {
        return getNativeContentType(this.handle);
    }

    static {
        // Runs once when the class is initialised, before any native method here can be called. If
        // the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialise.
        System.loadLibrary("csiipowerenter");
    }
}
