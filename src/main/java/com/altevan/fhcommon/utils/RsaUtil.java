/*
 * Encrypts a string with the Base64 X.509 RSA public key from FHCommonParams and returns the
 * result as Base64. The UTF-8 bytes are cut into chunks of at most 245 bytes, and rsaEncryptBlock
 * encrypts each chunk with PKCS#1 padding. The ciphertexts are joined with partSeparator between
 * them. Exceptions, checked ones included, reach the caller unwrapped through sneakyThrow.
 */
package com.altevan.fhcommon.utils;

import android.os.Build;
import android.util.Base64;

import com.altevan.fhcommon.params.FHCommonParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * RSA加密工具
 */

public final class RsaUtil {

    /**
     * Bytes inserted between the ciphertexts of consecutive chunks.
     */
    public static final byte[] partSeparator;

    static {
        partSeparator = "#PART#".getBytes();
    }

    // --------------------------------------------------------------------------------------------------------------------RSA加密

    public static String rsaEncrypt(String data) {
        // Without a configured public key, the method returns null instead of encrypting.
        if (StringUtil.isEmpty(FHCommonParams.getPublicKey())) {
            return null;
        }


        //加密后的内容
        byte[] encryptedData;

        try {
            byte[] buffer = data.getBytes("UTF-8");

            //公钥key
            byte[] decoded = Base64.decode(FHCommonParams.getPublicKey(), Base64.DEFAULT);

            //定义key规范
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decoded);
            KeyFactory keyFactory;
            if (Build.VERSION.SDK_INT >= 28) {
                keyFactory = KeyFactory.getInstance("RSA");
            } else {
                keyFactory = KeyFactory.getInstance("RSA", "BC");
            }
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);

            int length = buffer.length;
            if (length <= 245) {
                encryptedData = rsaEncryptBlock(buffer, pubKey);
            } else {
                // Example: 600 bytes form chunks of 245, 245 and 110, giving cipher1, separator,
                // cipher2, separator, cipher3.
                int part = 0;
                byte[] bbuf = new byte[245];
                int bi = 0;
                List<Byte> list = new ArrayList<>(2048);
                for (int i = 0; i < length; i++) {
                    bbuf[bi++] = buffer[i];
                    if (bi == 245 || i == length - 1) {
                        part++;
                        if (part != 1) {
                            for (byte aPartSeparator : partSeparator) {
                                list.add(aPartSeparator);
                            }
                        }
                        byte[] encryptPart = rsaEncryptBlock(bbuf, pubKey);
                        for (byte aPlainData : encryptPart) {
                            list.add(aPlainData);
                        }
                        if (i != length - 1) {
                            // The next buffer is sized to the remaining bytes, so the last chunk
                            // carries no trailing zeros. With length 600 and i = 489, leftLen is
                            // 110.
                            int leftLen = length - i - 1;
                            if (leftLen > 245) {
                                bbuf = new byte[245];
                            } else {
                                bbuf = new byte[leftLen];
                            }
                            bi = 0;
                        }
                    }
                }
                encryptedData = new byte[list.size()];
                int fillIndex = 0;
                for (Byte b : list) {
                    encryptedData[fillIndex] = b;
                    fillIndex++;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this return is never reached and only satisfies the
            // compiler.
            sneakyThrow(t);
            return null;
        }
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    private static byte[] rsaEncryptBlock(byte[] block, PublicKey key) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(block);
        } catch (Throwable t) {
            sneakyThrow(t);
            return null;
        }
    }

    /**
     * T is erased, so the cast does nothing at run time and the original Throwable is rethrown
     * unwrapped. Callers see no checked exception in the signature.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable target) throws T {
        throw (T) target;
    }
}
