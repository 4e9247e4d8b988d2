/*
 * Sends a JSON string as an HTTP POST body and returns the server's reply as text. postRequest
 * handles plain connections, and postRequestHttps handles TLS ones, trusting a certificate from
 * the app assets when AppTools.getSSLSocketFactory can build a factory. Both read the body from
 * the input stream on status 200 and from the error stream otherwise, so callers also get the text
 * of an error reply. Failures are logged rather than thrown: the plain path then returns an empty
 * string and the TLS path returns null.
 */
package com.melvitix.sdk.push.network;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.IOTools;
import com.melvitix.sdk.push.tools.NetworkTools;
import com.melvitix.sdk.push.tools.PushLogTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Http 请求工具类
 */
class RequestUtils {
    private static final String TAG = "RequestUtils";
    /**
     * Both timeouts are 30000 ms. A connect or read that waits longer throws, and the catch blocks
     * turn that into a failed result.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Posts jsonParams over a connection opened as HttpURLConnection. Headers in headInfo are set
     * after Content-Type, so a Content-Type key in the map replaces the default.
     */
    static String postRequest(String url, String jsonParams, Map<String, String> headInfo) {
        HttpURLConnection httpURLConnection;
        ByteArrayOutputStream outPutStream = null;
        PrintWriter writer;
        // Stays the empty string unless the whole body is read, so any exception, including a null
        // error stream, yields "".
        String result = "";
        InputStream inputStream = null;
        try {
            final byte[] bufFinal = new byte[1024];
            URL url2 = new URL(url);
            httpURLConnection = (HttpURLConnection) url2.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            if (headInfo != null) {
                for (String key : headInfo.keySet()) {
                    httpURLConnection.setRequestProperty(key, headInfo.get(key));
                }
            }
            // PrintWriter encodes with the platform's default charset. The body must be written
            // before getResponseCode, which sends the request and waits for the status.
            writer = new PrintWriter(httpURLConnection.getOutputStream());
            writer.print(jsonParams);
            writer.flush();
            writer.close();
            PushLogTools.i(TAG, "response code  : " + httpURLConnection.getResponseCode());
            // The second getResponseCode call returns the status the connection already stored, so
            // no second request is made.
            if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                inputStream = httpURLConnection.getInputStream();
            } else {
                inputStream = httpURLConnection.getErrorStream();
            }
            outPutStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte reply
            // takes reads of 1024, 1024 and 452 bytes.
            while (true) {
                int len = inputStream.read(bufFinal);

                if (-1 == len) {
                    break;
                }
                outPutStream.write(bufFinal, 0, len);
            }
            outPutStream.flush();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            result = outPutStream.toString("utf-8");
        } catch (Throwable e) {
            PushLogTools.e(TAG, "http post error:" + e.getMessage());
        } finally {
            IOTools.closeItQuietly(inputStream);
            IOTools.closeItQuietly(outPutStream);
        }
        return result;
    }

    /**
     * Unlike postRequest, this casts the connection to HttpsURLConnection, so a URL that does not
     * open an HTTPS connection throws here and the method returns null.
     */
    static String postRequestHttps(Context context, String url, String jsonParams, Map<String, String> headInfo) {
        HttpsURLConnection httpsURLConnection = null;
        OutputStream out = null;
        try {
            final URL url2 = new URL(url);
            httpsURLConnection = (HttpsURLConnection) url2.openConnection();
            // A custom factory is used only when the manifest names a certificate asset; otherwise
            // the platform's default trust stays in place. Each getter call that finds a name
            // builds a new factory.
            if (AppTools.getSSLSocketFactory(context) != null) {
                httpsURLConnection.setSSLSocketFactory(AppTools.getSSLSocketFactory(context));
            }
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpsURLConnection.setReadTimeout(READ_TIMEOUT);
            if (headInfo != null) {
                for (String key : headInfo.keySet()) {
                    httpsURLConnection.setRequestProperty(key, headInfo.get(key));
                }
            }
            httpsURLConnection.connect();
            // An empty or null jsonParams sends the POST with no body.
            if (!TextUtils.isEmpty(jsonParams)) {
                out = httpsURLConnection.getOutputStream();
                out.write(jsonParams.getBytes(StandardCharsets.UTF_8));
            }
            // NetworkTools.readStream turns whichever stream is chosen into the returned text.
            if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return NetworkTools.readStream(httpsURLConnection.getInputStream());
            } else {
                return NetworkTools.readStream(httpsURLConnection.getErrorStream());
            }
        } catch (Throwable e) {
            PushLogTools.e(TAG, "input stream error : " + e.getMessage());
        } finally {
            // The finally block runs after the return value has been read, so the reply text is
            // already in hand when the connection is dropped.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            IOTools.closeItQuietly(out);
        }
        // Reached only after an exception was caught and logged.
        return null;
    }
}
