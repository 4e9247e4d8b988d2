/*
 * Encrypts and decrypts strings with AES using one fixed key, in ECB or CBC mode with PKCS5
 * padding. The CBC pair also uses one fixed IV. Encryption returns the ciphertext as an uppercase
 * hex string built by toHex. Decryption takes such a hex string, turns it back into bytes with
 * toBytes, and returns the plaintext bytes for the caller to decode. Every public method catches
 * any Throwable and returns null instead of throwing.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    /**
     * Its default-charset bytes become the AES key, so their count must be a valid AES key length,
     * or init throws and the method returns null.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * Its bytes are the CBC IV and must number exactly 16, the AES block size.
     */
    private static final String OFFSET = "YOUR_AES_IV_16BY";

    private static final String HEX = "0123456789ABCDEF";

    /**
     * 加密AES  ECB 模式
     */
    public static String encryptEBC(String msg) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The text is encoded with the platform default charset, so the bytes returned by
            // decryption must be decoded with that same charset.
            byte[] enc = cipher.doFinal(msg.getBytes());
            return toHex(enc);
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * AES ECB 模式的解密
     */
    public static byte[] decryptEBC(String msg) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A null or empty input makes toBytes return null, and non-hex characters make it
            // throw; either way the catch returns null.
            byte[] raw = toBytes(msg);
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(raw);
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 加密AES CBC 模式
     */
    public static String encryptAESCBC(String msg) {
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(OFFSET.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            byte[] enc = cipher.doFinal(msg.getBytes());
            return toHex(enc);
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 解密AES CBC模式
     */
    public static byte[] decryptAESCBC(String msg) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = toBytes(msg);
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(OFFSET.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            return cipher.doFinal(raw);
        } catch (Throwable e) {
            return null;
        }
    }


    private static byte[] toBytes(String hex2str) {
        if (TextUtils.isEmpty(hex2str)) return null;
        // Each byte takes two characters, so an odd trailing character is ignored; for example
        // "0A1" gives one byte, 0x0A.
        int len = hex2str.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Parses the pair in base 16, so "FF" gives 255, which byteValue below wraps to -1,
            // the same bit pattern.
            Integer byteStr = Integer.valueOf(hex2str.substring(2 * i, 2 * i + 2), 16);

            byte byteNum = byteStr.byteValue();

            result[i] = byteNum;
        }
        return result;

    }

    private static String toHex(byte[] b) {
        char[] HEX_CHAR = HEX.toCharArray();
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // The shift sign-extends a negative byte, so the mask keeps only the high nibble; byte
            // 0xA5 (-91) gives 'A' here and '5' below.
            sb.append(HEX_CHAR[(aB >> 4) & 0x0f]);
            sb.append(HEX_CHAR[aB & 0x0f]);
        }
        return sb.toString();
    }
}
