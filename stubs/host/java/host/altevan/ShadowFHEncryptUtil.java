package host.altevan;

import com.altevan.fhtrtc.FHEncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native library fhencrypt behind FHEncryptUtil, in Java with BouncyCastle:
 * sm2Encrypt encrypts with the server's SM2 public key (hex of the uncompressed point; the result
 * is hex of C1C3C2); getSm4Key decrypts the session's video key (Base64, SM4-CBC with PKCS7
 * padding, key and IV the first 16 bytes of token + snonce + sessionId from index 8, as the AES
 * variant does); nativeSetKey keeps the key the media is then encrypted with (key());
 * nativeGetEncodedDataListener gives the handle TRTC is told to use.
 */
@Implements(FHEncryptUtil.class)
public class ShadowFHEncryptUtil {
    /** The handle of the stand-in's encoded-data listener. */
    public static final long LISTENER = 0x46484543L;
    private static volatile String key;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String sm2Encrypt(String pubKey, String encryptData) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(pubKey)), domain);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey, new java.security.SecureRandom()));
        byte[] data = encryptData.getBytes(StandardCharsets.UTF_8);
        try {
            return Hex.toHexString(engine.processBlock(data, 0, data.length));
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static String getSm4Key(String cipherText, String token, String snonce, String sessionId) {
        try {
            byte[] keyBytes = new byte[16];
            byte[] material = (token + snonce + sessionId.substring(8)).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(material, 0, keyBytes, 0, 16);
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
            cipher.init(false, new ParametersWithIV(new KeyParameter(keyBytes), keyBytes));
            byte[] in = Base64.getMimeDecoder().decode(cipherText);
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            return new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Implementation
    protected static int nativeSetKey(String newKey, int split) {
        key = newKey;
        return 0;
    }

    @Implementation
    protected static long nativeGetEncodedDataListener() {
        return LISTENER;
    }

    /**
     * The key the media is encrypted with (null before one is set).
     */
    public static String key() {
        return key;
    }
}
