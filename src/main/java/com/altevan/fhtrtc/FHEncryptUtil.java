/*
 * Bridges the CipherProvider interface to native functions in the fhencrypt library, which is
 * loaded when the class initializes. getManager lazily creates one shared instance. The instance
 * methods pass their arguments unchanged to the static natives sm2Encrypt and getSm4Key. Two more
 * static natives set a video key in the native layer and return a native object pointer as a long.
 */
package com.altevan.fhtrtc;

import com.altevan.fhcommon.api.CipherProvider;

public class FHEncryptUtil implements CipherProvider {
    public static native String sm2Encrypt(String pubKey, String encryptData);
    public static native String getSm4Key(String pubKeyBase64, String publicFingerprint, String caller, String callee);
    private static CipherProvider fhEncryptUtil;

    /**
     * 创建对象
     * @return 加密工具实体
     */
    public static CipherProvider getManager() {
        //dcl
        if (fhEncryptUtil == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // replacing an instance another thread just created.
            synchronized (FHEncryptUtil.class) {
                if (fhEncryptUtil == null) {
                    fhEncryptUtil = new FHEncryptUtil();
                }
            }

        }
        return fhEncryptUtil;
    }


    /**
     * sm2公钥加密
     *
     * @param pubKey 公钥
     * @param encryptData 需要加密的数据
     * @return 加密后的数据
     */
    @Override
    public String getSm2Cipher(String pubKey, String encryptData) {
        return sm2Encrypt(pubKey, encryptData);
    }

    @Override
    public String getSm4VideoKey(String pubKeyBase64, String publicFingerprint, String caller, String callee) {
        return getSm4Key(pubKeyBase64, publicFingerprint, caller, callee);
    }

    static {
        // If the library cannot be loaded, class initialization fails, and no member here can be
        // used.
        System.loadLibrary("fhencrypt");
    }

    /**
     * 向jni层设置视频秘钥
     *
     * @param key                  秘钥
     * @param splitNumber          数据填充字节
     * @return jni层返回值
     */
    public static native int nativeSetKey(String key, int splitNumber);

    /**
     * 返回jni层对象的指针
     *
     * @return java层接收到一个long值，值为具体的对象指针
     */
    public static native long nativeGetEncodedDataListener();

}
