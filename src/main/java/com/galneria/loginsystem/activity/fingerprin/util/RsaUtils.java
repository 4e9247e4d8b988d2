package com.galneria.loginsystem.activity.fingerprin.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption for the app server: the fingerprint device password is sent encrypted with the
 * server's public key of the environment (pro_Key production, testKey test).
 */
public class RsaUtils {

    /**
     * The servers' public keys, Base64 X.509.
     */
    public static final String pro_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsZS/dv4RETjNAAtq/y7szrPzshSUnQwA5FuGf10kmnBIyI6Ku2EJ760MBwhC1OLc6rG34ernBu3SSSDAItq6OtR+tqc7XF1R7ru7jHqxBVsjuztVbqQEHT8FC20Lm/9nX5CT+S/3AugbDLb9ifsfBpbGCMzqNH/AIpnm+gfzLlFTLb8Vg1uC6lrj39NEeFgTnwqxV2xup/W172WQLJ7gVWgvAZMmvDABdN6+lMOTMh3jfAUMVGIjNB3m/gIyUblstJ5REzae3Yxocm3r5PTNxJz1UhCfNrFKGhq5Hu6FTASAp2krKKWgQXdDENZj8kpmHKKGm3pvI8hRiNemNSkLdQIDAQAB";
    public static final String testKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyDUrVUlkN8XUw2y5Yrn68zvdFuB+JEYQj2n3yxruIeA12sp6xtc3rKi0/RAWr1/uXMsShPYsXpbeyVRjJYBww9MqWCTYL17aBiZS4ZN6UDMMf7PYxAnTqZLZ0Wb2Mp/4paMAb3PFN51wN8KPUDCDBpWlC9EUDalUGTT+y1iAB0ghDClzc9CkogrIGevacfSSXMlJ/BqvUDQryU0Zwxhg2BcOxkFVsjajyoBKonIoHydQkeIqGHMNHxVlsBBRG4Vsgt1qUyIy9lJ47ivltTEM5rMyc5w8jPrOfd6gqQCp/QKfuh/fT4tU/dXW/XjBctBG2lR7DHt1rAclUHpedZ1DSwIDAQAB";

    /**
     * data encrypted with RSA/ECB/PKCS1Padding for the public key (Base64 X.509), as Base64
     * without line breaks; null when the key cannot be read or the data is too long for it.
     */
    public static String encryptByPublicKey(String publicKey, String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
