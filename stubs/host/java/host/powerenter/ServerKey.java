package host.powerenter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;

/**
 * Stands in for the server's RSA key pair whose public half libcsiipowerenter carries built in:
 * a field with no public key of its own (PEEditText.setPublicKey) encrypts its value for this
 * key, and the local server opens what the app sends with open(value, timeStamp). The pair is
 * made once per JVM; nothing outside this process holds it.
 * <p>
 * A password value (getValue(timeStamp), encrypt type ENCRYPT_STANDARD) is RSA/ECB/PKCS1Padding
 * over the UTF-8 bytes of the entered text followed by the time stamp, written as upper-case hex.
 */
public final class ServerKey {
    static final String RSA = "RSA/ECB/PKCS1Padding";

    private static KeyPair pair;

    private ServerKey() {
    }

    static synchronized KeyPair pair() {
        if (pair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                pair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return pair;
    }

    /**
     * The server's public key as Base64 X.509, the form PEEditText.setPublicKey takes.
     */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(pair().getPublic().getEncoded());
    }

    /**
     * The entered text of a password value made with this key for timeStamp; null when the value
     * does not open with this key or was made for another time stamp.
     */
    public static String open(String value, String timeStamp) {
        String plain = decrypt(pair().getPrivate(), value);
        String stamp = timeStamp == null ? "" : timeStamp;
        if (plain == null || !plain.endsWith(stamp)) {
            return null;
        }
        return plain.substring(0, plain.length() - stamp.length());
    }

    /**
     * Reads a public key given as Base64 X.509 (a PEM body, with or without its BEGIN/END lines);
     * null when it is not one.
     */
    static PublicKey readPublicKey(String text) {
        if (text == null) {
            return null;
        }
        String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(body)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    static String encrypt(PublicKey key, byte[] plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(plain));
    }

    static String decrypt(PrivateKey key, String hex) {
        if (hex == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
