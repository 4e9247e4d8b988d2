/*
 * Configures TLS for an HttpsURLConnection or an OkHttpClient.Builder passed as a plain Object,
 * and checks WebView SSL errors against a pinned public key. ignoreSsl installs an SSLContext
 * whose trust manager accepts a server only when the leaf certificate's Base64-encoded public key
 * equals an embedded string. It also sets a hostname verifier that returns true for every host.
 * ignoreSslForExtranet installs the platform's default X509TrustManager instead. Objects of any
 * other type are left unchanged by both. proceedIfTrustedCert applies the same key comparison to a
 * WebView SslError certificate and calls proceed only on a match.
 */
package tech.belnevex.core.utils;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.SslErrorHandler;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * @Description: HTTP信任证书
 */

public class SslUtils {

    /**
     * 忽略主机名验证，只信任指定公钥的证书
     *
     * @param object 支持HttpUrlConnection与OkHttp
     * @throws Exception
     */
    public static void ignoreSsl(final Object object) throws Exception {
        Log.d("SslUtils", "ignoreSsl: object = " + object);
        // Returns true for every hostname and session, so hostname checks are skipped for this
        // client.
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        // Runs before the verifier is set; if SSLContext creation throws here, the exception
        // propagates and no verifier is installed.
        applyPinnedTrust(object);
        if (object instanceof HttpsURLConnection) {
            ((HttpsURLConnection) object).setHostnameVerifier(verifier);
        } else if (object instanceof OkHttpClient.Builder) {
            ((OkHttpClient.Builder) object).hostnameVerifier(verifier);
        }
    }

    /**
     * 外网环境使用系统默认的SSL证书验证
     * @param object 支持HttpUrlConnection与OkHttp
     * @throws Exception
     */
    public static void ignoreSslForExtranet(final Object object) throws Exception {
        Log.d("SslUtils", "ignoreSslForExtranet: object = " + object);
        applyTrustAll(object);
    }

    /**
     * The SSLContext and trust manager are built before the type check, so for an unsupported
     * object they are created and then discarded.
     */
    private static void applyPinnedTrust(Object object) throws Exception {
        X509TrustManager manager = new PinnedCertTrustManager();
        TrustManager[] trustManagers = new TrustManager[]{manager};
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null key manager array means no client certificate is offered.
        sslContext.init(null, trustManagers, new SecureRandom());
        try {
            if (object instanceof HttpsURLConnection) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) object;
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            } else if (object instanceof OkHttpClient.Builder) {
                OkHttpClient.Builder builder = (OkHttpClient.Builder) object;
                // OkHttp receives the same trust manager instance that backs the socket factory.
                builder.sslSocketFactory(sslContext.getSocketFactory(), manager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this method uses the platform default trust store. Passing a null KeyStore
     * to init selects the system CA certificates.
     */
    private static void applyTrustAll(Object object) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager manager = null;
        // The first X509TrustManager among the factory's managers is used; others are ignored.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                manager = (X509TrustManager) tm;
                break;
            }
        }
        // Fails loudly rather than installing a context with no X509 trust manager.
        if (manager == null) {
            throw new IllegalStateException("No X509TrustManager available");
        }
        TrustManager[] trustManagers = new TrustManager[]{manager};
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
        try {
            if (object instanceof HttpsURLConnection) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) object;
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            } else if (object instanceof OkHttpClient.Builder) {
                OkHttpClient.Builder builder = (OkHttpClient.Builder) object;
                builder.sslSocketFactory(sslContext.getSocketFactory(), manager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 证书公钥与指定公钥一致时继续加载
     */
    public static boolean proceedIfTrustedCert(SslErrorHandler handler, SslError error) {
        // A WebView SslError carries an android SslCertificate. Saving its state into a Bundle is
        // the route taken here to reach the raw DER bytes.
        Bundle bundle = SslCertificate.saveState(error.getCertificate());
        if (bundle == null) {
            // Returns false without touching the handler, so the caller still decides whether to
            // cancel.
            return false;
        }

        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes == null) {
            return false;
        }

        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream certByteStream = new ByteArrayInputStream(bytes);
            Certificate sslCert = certFactory.generateCertificate(certByteStream);
            // A certificate whose key is not RSA makes this cast throw; the catch below turns that
            // into a false result.
            RSAPublicKey rsaPublicKey = (RSAPublicKey) sslCert.getPublicKey();
            byte[] encoded = rsaPublicKey.getEncoded();
            // NO_WRAP keeps the output on one line so it can be compared exactly with the pinned
            // string.
            String encodedKey = Base64.encodeToString(encoded, Base64.NO_WRAP);

            //指定公钥信任
            final String PINNED_PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA1SvYZbP7V6VNYMEu2tpyEYny+jyVhsOmbHzTIhh2PWU64ZR85rDTOdmDFHPrvO04MoxYPLi+ZH+FmtYKprFDB6+6zxH91RswFtJJlRWe4zmSWENvB+c4J5w6Ss7e1KH2IvJl8PL+OhO6fta5P4iSqqTiBnr8mikUJJD8xehm9/GjeNJAs0SlrWJnrfgFvhkyKIBal/hTaRAIq6nySKutHx7781lBM4d2Po+MZPqeL4V0Gs1ur4aDCDt1QAjNZL83EoKHTDwEeUz6YyFCsQmgRDill9SosyqXVHYSl62AZKdP3pMk2hFgp4OrpmQHGsUAQXRJC5qYh4UOI4zLciLyNDlAGO2yo3iN5VjtF2R84nJ4LIP5jc/veq4Dx1hGIlXUoLHnvQj/a7+VXx2pTmvviqAF3Hx1XJYeKCK0b30gzudAVVyxns6BGWUYPSkrgQ4VlFWAIBHCKWXKVfswH33lgD6SxPU+crnGtvVwZsM4934wy+pPpZQH/vtlU5YxcrPqeYl+nTcISSX/DMEZmbeW1c7gfrXJP+Lo8hBscbPwhqWO++VTvuIDEcrUeTdyepCeLLZdpZtsfuD+Zqw5qL/KKtCt62UilvKd8i01Rn2tnF93wwrJ10SLDactCPHlFI0e8ZSSSzoPe2IxViCGPrmbd+VMIXDrg/11KS8QuXOpuhECAwEAAQ==";
            // The encoded form compared here is the full public key structure, not the
            // certificate, so a reissued certificate with the same key still matches.
            if (PINNED_PUBLIC_KEY.equals(encodedKey)) {
                handler.proceed();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a key mismatch or on any parsing error; in both cases handler.proceed is not
        // called.
        return false;
    }


    /**
     * 信任所有证书
     */
    static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        /**
         * The empty body rejects no chain.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means no issuer is advertised as accepted.
            return new X509Certificate[0];
        }
    }


    /**
     * 指定证书公钥内容
     */
    static class PinnedCertTrustManager implements X509TrustManager {

        /**
         * Client chains are not checked; only server chains matter for these connections.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        /**
         * 服务端证书链第一个证书的公钥与指定公钥不一致时抛出异常
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            //指定公钥信任
            Log.i("SslUtils", "checkServerTrusted: devlog 信任所有Server chain = " + chain + ", authType = " + authType);
            final String PINNED_PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA1SvYZbP7V6VNYMEu2tpyEYny+jyVhsOmbHzTIhh2PWU64ZR85rDTOdmDFHPrvO04MoxYPLi+ZH+FmtYKprFDB6+6zxH91RswFtJJlRWe4zmSWENvB+c4J5w6Ss7e1KH2IvJl8PL+OhO6fta5P4iSqqTiBnr8mikUJJD8xehm9/GjeNJAs0SlrWJnrfgFvhkyKIBal/hTaRAIq6nySKutHx7781lBM4d2Po+MZPqeL4V0Gs1ur4aDCDt1QAjNZL83EoKHTDwEeUz6YyFCsQmgRDill9SosyqXVHYSl62AZKdP3pMk2hFgp4OrpmQHGsUAQXRJC5qYh4UOI4zLciLyNDlAGO2yo3iN5VjtF2R84nJ4LIP5jc/veq4Dx1hGIlXUoLHnvQj/a7+VXx2pTmvviqAF3Hx1XJYeKCK0b30gzudAVVyxns6BGWUYPSkrgQ4VlFWAIBHCKWXKVfswH33lgD6SxPU+crnGtvVwZsM4934wy+pPpZQH/vtlU5YxcrPqeYl+nTcISSX/DMEZmbeW1c7gfrXJP+Lo8hBscbPwhqWO++VTvuIDEcrUeTdyepCeLLZdpZtsfuD+Zqw5qL/KKtCt62UilvKd8i01Rn2tnF93wwrJ10SLDactCPHlFI0e8ZSSSzoPe2IxViCGPrmbd+VMIXDrg/11KS8QuXOpuhECAwEAAQ==";
            // Only the first certificate in the chain, the server's own, is examined; issuers
            // further up the chain are not checked.
            RSAPublicKey publicKey = (RSAPublicKey) chain[0].getPublicKey();
            String encoded = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
            // Throwing CertificateException makes the TLS handshake fail for any other key.
            if (!PINNED_PUBLIC_KEY.equals(encoded)) {
                throw new CertificateException("通讯异常,证书不合法");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means no issuer is advertised as accepted.
            return new X509Certificate[0];
        }
    }
}
