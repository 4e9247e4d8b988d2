/*
 * Computes the MD5 of a file's contents as a lowercase hex string.
 */
package com.melvitix.iap.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5
 */
public class MD5Util {

    /**
     * 文件内容的MD5，32位小写十六进制
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapping keeps IOException as the method's only checked exception.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            // Reads the file in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints "ff" instead of "ffffffff".
            // %02x pads 0x0a to "0a", which gives 32 characters for the 16-byte digest.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
