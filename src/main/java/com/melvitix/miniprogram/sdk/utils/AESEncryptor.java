/*
 * Provides AES in CFB mode without padding, using a base64 key, along with hex, base64 and SHA-256
 * helpers. Each encrypt method takes a 16-byte IV from the start of the SHA-256 of the plaintext
 * and writes it in front of the ciphertext. Each decrypt method reads the first block as the IV
 * and decrypts the rest. The variants differ only in how the bytes are carried: ISO-8859-1
 * strings, raw arrays, or uppercase hex for the SP pair.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {
    /**
     * When passed as the key argument it is base64-decoded like any other key, and AES accepts
     * decoded lengths of 16, 24 or 32 bytes.
     */
    public static final String KEY = "Q1NJSSBrZXkgZXhhbXBsZQ==";
    private static final String TAG = "AESEncryptor";

    /**
     * Uses ISO-8859-1 to turn the message into bytes, so the message string must hold the raw IV
     * and cipher bytes, one char per byte.
     */
    public static String decryptedAESCFB(String key, String message) throws Exception {
        return decryptedAESCFB(key, message.getBytes("ISO-8859-1"));
    }

    /**
     * Without padding the plaintext has the same length as the ciphertext: a 20-byte message gives
     * a 16-byte IV and 4 plaintext bytes. A message shorter than 16 bytes makes the content size
     * negative and throws.
     */
    public static String decryptedAESCFB(String key, byte[] message) throws Exception {
        byte[] raw = Base64.decode(key,Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        byte[] iv = Arrays.copyOfRange( message, 0, cipher.getBlockSize());
        byte[] content = new byte[message.length - cipher.getBlockSize()];

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] original = cipher.doFinal(message, cipher.getBlockSize(), content.length);

        // The plaintext must be UTF-8 text, and decryptedAESCFBToByte is the variant for binary
        // data.
        return new String(original, "utf-8");
    }

    public static byte[] decryptedAESCFBToByte(String key, byte[] message) throws Exception {
        byte[] raw = Base64.decode(key,Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        byte[] iv = Arrays.copyOfRange( message, 0, cipher.getBlockSize());
        byte[] content = new byte[message.length - cipher.getBlockSize()];

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] original = cipher.doFinal(message, cipher.getBlockSize(), content.length);

        return original;
    }



    /**
     * getBytes() uses the default charset, which is UTF-8 on Android, and this matches the UTF-8
     * decode in decryptedAESCFB.
     */
    public static String encryptedAESCFB(String key, String message) throws Exception {
        // Turns cipher bytes into a String with ISO-8859-1, one char per byte.
        return new String(encryptedAESCFB(key, message.getBytes()), "ISO-8859-1");
    }

    public static byte[] encryptedAESCFB(String key, byte[] message) throws Exception {
        byte[] raw = Base64.decode(key,Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        // Only the first 16 of the 32 digest bytes are kept, so the same key and plaintext always
        // produce the same output.
        byte[] iv = MessageDigest.getInstance("SHA-256").digest(message);
        iv = Arrays.copyOf(iv,cipher.getBlockSize());
        // The output is 16 + n bytes with the IV first; e.g. a 5-byte message gives 21 bytes.
        byte[] msg = new byte[cipher.getBlockSize() + message.length];
        System.arraycopy(iv,0,msg,0,cipher.getBlockSize());

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // Writes the ciphertext straight into msg, starting just after the IV.
        cipher.doFinal(message, 0, message.length, msg, cipher.getBlockSize());

        return msg;
    }

    public static String decryptedAESCFBSP(String key, String cipherText) throws Exception {
        byte[] raw = Base64.decode(key,Base64.DEFAULT);
        // Expects hex from encryptedAESCFBSP and turns it back into IV plus ciphertext before
        // splitting.
        byte[] message = parseHexStr2Byte(cipherText);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        byte[] iv = Arrays.copyOfRange(message, 0, cipher.getBlockSize());
        byte[] content = new byte[message.length - cipher.getBlockSize()];

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] original = cipher.doFinal(message, cipher.getBlockSize(), content.length);

        // Decodes with the default charset, where decryptedAESCFB names UTF-8.
        String originalString = new String(original);
        return originalString;
    }

    public static String encryptedAESCFBSP(String key, byte[] code) throws Exception {
        byte[] raw = Base64.decode(key,Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

        byte[] iv = MessageDigest.getInstance("SHA-256").digest(code);
        iv = Arrays.copyOf(iv,cipher.getBlockSize());
        byte[] msg = new byte[cipher.getBlockSize() + code.length];
        System.arraycopy(iv,0,msg,0,cipher.getBlockSize());

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        cipher.doFinal(code,0,code.length,msg,cipher.getBlockSize());

        // Hex doubles the length: a 5-byte code gives 21 bytes and 42 characters.
        return AESEncryptor.parseByte2HexStr(msg);
    }

    public static String base64Decode(String msg){
        return new String(Base64.decode(msg,Base64.DEFAULT));
    }

    public static byte[] base64DecodeToBytes(String msg){
        return Base64.decode(msg,Base64.DEFAULT);
    }
    public static String base64Encode(byte[] msg){
        return Base64.encodeToString(msg,Base64.DEFAULT);
    }

    /**
     * Returns 64 lowercase hex characters, or null if SHA-256 is unavailable.
     */
    public static String calculateSHA256(byte[] updateBytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(updateBytes);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                // Pads single-digit values, so 0x0a becomes "0a" and not "a".
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces two uppercase characters per byte; {0x0A, 0xFF} gives "0AFF".
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        // An empty string gives null, and an odd length drops the last character; "ABC" gives the
        // single byte 0xAB. Non-hex characters throw NumberFormatException.
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            // high * 16 + low falls in 0–255, and the cast maps 128–255 to negative bytes.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

}
