/*
 * Produces random hex keys and tokens, encrypts and decrypts strings with AES in CBC mode carried
 * as Base64 text, and computes SHA-1 digests as hex. The random methods pass their bytes through
 * toHex and appendHex, which write two uppercase hex digits per byte. The AES pair takes both the
 * key and the IV from one key string, so a value decrypts only with the string it was encrypted
 * with. Failures are logged through logMessage, and the AES methods and generateToken then return
 * null.
 */
package com.altevan.fhcommon.utils;

import android.util.Base64;

import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.params.FHCommonParams;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private static void logMessage(String text) {
        FHLog.addLog("[视频会话]：加密" + text);
    }

    /**
     * Draws 16 random bytes, so the result has 32 characters. If SHA1PRNG can't be obtained, it
     * falls back to the default SecureRandom and still returns a key.
     */
    public static String generateKey() {
        String result;
        try {
            final byte[] salt = new byte[16];
            final SecureRandom sRandom;
            sRandom = SecureRandom.getInstance("SHA1PRNG");
            sRandom.nextBytes(salt);
            result = toHex(salt);
        } catch (Exception e) {
            final byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            result = toHex(salt);
        }
        return result;
    }

    /**
     * Draws 4 random bytes for an 8-character token. Unlike generateKey, it has no fallback and
     * returns null on failure.
     */
    public static String generateToken() {
        String result;
        try {
            final SecureRandom sRandom = SecureRandom.getInstance("SHA1PRNG");

            final byte[] salt = new byte[4];
            sRandom.nextBytes(salt);
            result = CryptoUtil.toHex(salt);
        } catch (Exception e) {
            logMessage("" + e.toString());
            return null;
        }

        return result;
    }

    /**
     * Input that StringUtil.isEmpty accepts comes back unchanged. Any exception, such as a key
     * shorter than 16 characters or a key byte length AES rejects, is logged and yields null.
     */
    public static String aesEncrypt(String keyStr, String source) {
        if (StringUtil.isEmpty(source)) {
            return source;
        }

        String result;
        try {
            final byte[] content = source.getBytes("UTF-8");
            byte[] keyBytes = keyStr.getBytes();

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // CBC needs a 16-byte IV, taken from the key's first 16 characters. aesDecrypt repeats
            // this step to reverse the operation.
            byte[] iv = keyStr.substring(0, 16).getBytes();
            AlgorithmParameterSpec params = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, params);

            byte[] encrypted = cipher.doFinal(content);
            // Base64.DEFAULT wraps lines and adds a trailing newline, which Base64.decode in
            // aesDecrypt accepts.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            logMessage("" + e.toString());
            return null;
        }
        return result;
    }

    public static String aesDecrypt(String keyStr, String source) {
        if (FHCommonParams.isIsDebug()) {
            FHLog.addLog("[视频会话]：decrypt:" + source);
        }
        if (StringUtil.isEmpty(source)) {
            return source;
        }

        try {
            byte[] content = Base64.decode(source, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] iv = keyStr.substring(0, 16).getBytes();
            AlgorithmParameterSpec params = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, params);
            byte[] decrypted = cipher.doFinal(content);
            // The platform default charset, UTF-8 on Android, matches the encoding used in
            // aesEncrypt.
            return new String(decrypted);
        } catch (Exception e) {
            logMessage("" + e.toString());
            return null;
        }
    }

    /**
     * Returns a 40-character lowercase hex digest, or an empty string if hashing fails, for
     * example on a null sSource.
     */
    public static String sha1(String sSource) {
        String sShaCode = "";
        try {

            MessageDigest messageDigest = MessageDigest
                    .getInstance("SHA-1");
            messageDigest.update(sSource.getBytes());
            byte byteBuffer[] = messageDigest.digest();
            StringBuilder strDigest = new StringBuilder();
            for (byte aByteBuffer : byteBuffer) {
                // Masking maps the signed byte to 0..255, so -1 gives "ff". One-digit results such
                // as "a" are padded to "0a" below.
                String sTemp = Integer.toHexString(0xFF & aByteBuffer);
                if (sTemp.length() == 1)
                    strDigest.append("0").append(sTemp);
                else
                    strDigest.append(sTemp);
            }
            sShaCode = strDigest.toString();

        } catch (Exception e) {
            logMessage("" + e.toString());
        }
        return sShaCode;
    }

    private static String toHex(byte[] salt) {
        if (salt == null) {
            return "";
        }

        StringBuffer hashString = new StringBuffer(salt.length * 2);
        for (int i = 0; i < salt.length; i++) {
            CryptoUtil.appendHex(hashString, salt[i]);
        }
        return new String(hashString);
    }

    private static void appendHex(StringBuffer target, byte tByte) {
        // The shift sign-extends negative bytes, so the mask is needed: for byte -1, (-1 >> 4) &
        // 0xF is 15 and -1 & 0xF is 15, giving "FF".
        target.append(
                "0123456789ABCDEF".charAt((tByte >> 4) & 0xF)).append(
                "0123456789ABCDEF".charAt((tByte) & 0xF));
    }
}
