/*
 * Checks PEEncryptUtil against a freshly generated 2048-bit RSA pair. The standard form is hex of
 * RSA PKCS#1 over the text. The double form is RSA of the mixed key followed by hex of AES-ECB
 * over the text, under that same key. rsaOpen undoes the RSA part with the private key. Empty
 * text, an unparsable key, or a length argument that does not match the mixed key each give null.
 */
package com.melvitix.powerenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-shot encryptions (J18): for a server's public key, alone or with a mixed AES key. */
@RunWith(RobolectricTestRunner.class)
public class PEEncryptUtilTest {

    /**
     * Parses the hex text into bytes and decrypts them with the private key, using RSA/ECB with
     * PKCS#1 padding.
     */
    private static byte[] rsaOpen(KeyPair server, String hex) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        return rsa.doFinal(HexFormat.of().parseHex(hex));
    }

    @Test
    public void standardAndDoubleEncryptionOpenWithTheServersKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair server = generator.generateKeyPair();
        // The public key is passed as PEM text: the MIME-Base64 body of its X.509 encoding between
        // BEGIN and END lines.
        String publicKey = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(server.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";

        String standard = PEEncryptUtil.getTextOfStandardEncrypt("6222021234567890", publicKey);
        // The standard encryption is plain RSA of the UTF-8 text, so decrypting it gives the card
        // number back.
        assertEquals("6222021234567890", new String(rsaOpen(server, standard), StandardCharsets.UTF_8));

        String mixedKey = "0123456789abcdef";
        String twice = PEEncryptUtil.getTextOfDoubleEncrypt("135790", mixedKey, publicKey, 16);
        // 2048-bit RSA: the mixed key takes the first 256 bytes, the AES text the rest
        byte[] key = rsaOpen(server, twice.substring(0, 512));
        assertEquals(mixedKey, new String(key, StandardCharsets.UTF_8));
        // The 16-byte mixed key serves as an AES-128 key, with ECB and PKCS5 padding.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Everything after the first 512 hex characters is the AES ciphertext of "135790".
        assertEquals("135790", new String(aes.doFinal(HexFormat.of().parseHex(twice.substring(512))), StandardCharsets.UTF_8));

        assertNull(PEEncryptUtil.getTextOfStandardEncrypt("", publicKey));
        assertNull(PEEncryptUtil.getTextOfStandardEncrypt("6222021234567890", "not a key"));
        // The 16-character key with a stated length of 24 gives null.
        assertNull("a mixed key of another length", PEEncryptUtil.getTextOfDoubleEncrypt("135790", mixedKey, publicKey, 24));
    }
}
