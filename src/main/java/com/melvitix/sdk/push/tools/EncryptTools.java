/*
 * Encrypts and decrypts strings with AES using a key bound to the device. The single instance is
 * built on the first getInstance call. Its constructor reads the hardware serial, falling back to
 * the Android ID, appends a fixed salt, hashes the result with SHA-256 and keeps the first 16 hex
 * characters as the key. encrypt and decrypt both use that key with AES/ECB/PKCS5Padding and
 * unwrapped Base64, so the output of one feeds the other on the same device.
 */
package com.melvitix.sdk.push.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTools {

    private String key;
    private static volatile EncryptTools instance;
    private static final String TAG = "EncryptTools";

    /**
     * 获取加密工具类实例对象
     */
    public static EncryptTools getInstance(Context context) {
        // The outer null test skips locking once the instance exists, and volatile publishes it
        // fully built. The inner test stops two threads that both passed the outer test from
        // building two instances. Contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (EncryptTools.class) {
                if (instance == null) {
                    instance = new EncryptTools(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加密工具类初始化方法
     */
    private EncryptTools(Context context) {
        // SHA-256 yields 64 hex characters. The first 16, one byte each, give a 16-byte AES-128
        // key. A different serial or Android ID gives a different key, so ciphertext made on
        // another device does not decrypt here.
        key = SHA(getDeviceSerialNumber(context) + "ENCRYPT_SALT_PLACEHOLDER").substring(0, 16);
    }

    /**
     * 获取设备唯一硬件编号
     */
    private String getDeviceSerialNumber(Context context) {
        try {
            // SERIAL is read by reflection, so a missing field throws into the catch below. That
            // catch takes the same Android ID fallback used for an empty serial.
            String serialNumber = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(serialNumber)) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                return serialNumber;
            }
        } catch (Exception ignore) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * SHA散列加密实现函数
     *
     * @param strText 执行加密的原码
     * @return 转换为SHA散列码
     */
    private String SHA(final String strText) {
        // 是否是有效字符串
        if (strText == null || strText.length() <= 0) {
            return null;
        }
        try {
            // SHA 加密开始: 创建并初始化摘要算法 真实名字 SHA-256
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // SHA 加密开始: 传入要执行加密的字符串
            messageDigest.update(strText.getBytes());
            // SHA 加密开始: 得到 byte 类型结果
            byte digest[] = messageDigest.digest();
            // byte 转换为 string 开始
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF maps the signed byte to 0..255, so -1 prints as ff. A single
                // digit gets a leading 0, so 0x0A prints as 0a, and each byte yields two
                // characters.
                String shaHex = Integer.toHexString(aDigest & 0xFF);
                if (shaHex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密方法
     *
     * @param sourceStr 原文
     */
    public String encrypt(String sourceStr) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypt = cipher.doFinal(sourceStr.getBytes());
            // NO_WRAP keeps the output on one line, matching decrypt. Any failure, including null
            // input, is printed and returns null.
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密方法
     *
     * @param encryptStr 密文
     */
    public String decrypt(String encryptStr) {
        try {
            byte[] encrypt = Base64.decode(encryptStr, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decrypt = cipher.doFinal(encrypt);
            // Any decoding or cipher failure is printed and returns null instead of throwing.
            return new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
