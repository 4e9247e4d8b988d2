/*
 * Static HTTP helpers. postJson posts a string body over HttpURLConnection and returns the
 * response text. postJsonSecure does the same over HTTPS, installing a socket factory from
 * CSIICommonUtils when one is available. fetchServerDate reads the Date header of a GET response.
 * Both post methods apply the caller's headers first and then set cpv and reqv, so those two
 * always replace same-named caller headers. Failures are logged and swallowed: postJson then
 * returns "", postJsonSecure returns null and fetchServerDate returns 0.
 */
package com.melvitix.csiiburypointsdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.melvitix.csiiburypointsdk.config.CSIIDataConstants;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.utils.CSIICommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class RequestUtils {

    private static final String logTag = "RequestUtils";

    /**
     * Returns the body of a 200 response. For any other status it returns the error-stream body,
     * so callers must inspect the text to tell success from failure.
     */
    static String postJson(String url, String json, String clientPrivateKeyVersion, Map<String, String> headers) {

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            byte[] buff = new byte[1024];//Put the bytes you read using the InputStream
            int readed2;//how many bytes obtained from read

            HttpURLConnection conn = (HttpURLConnection) (new URL(url).openConnection());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            conn.setDoInput(true); //Permit to gain an input stream
            conn.setDoOutput(true);//Permit to gain an output stream
            conn.setConnectTimeout(30000);//30 seconds
            conn.setReadTimeout(30000);//30 seconds

            // 请求头
            if (null != headers) {
                for (String k : headers.keySet()) {
                    conn.setRequestProperty(k, headers.get(k));
                }
            }

            // Setting cpv after the caller's headers means setRequestProperty overwrites any cpv
            // the caller passed in.
            conn.setRequestProperty("cpv", clientPrivateKeyVersion);

            conn.setRequestProperty("reqv", String.valueOf(CSIIDataConstants.encryptType));


            PrintWriter postWriter = new PrintWriter(conn.getOutputStream());
            postWriter.print(json);
            postWriter.flush();
            postWriter.close();

            // getResponseCode triggers the request and caches the status, so the second call below
            // returns the same code without a new request.
            CSIIAnalysisLogUtils.d(logTag, "response code  : " + conn.getResponseCode());
            // Only exactly 200 counts as success; a 201, for example, is read from the error
            // stream.
            if (200 == conn.getResponseCode()) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }
            baos = new ByteArrayOutputStream();//Output stream
            // Copies the stream into memory up to 1024 bytes at a time until read returns -1 at
            // end of stream.
            while (true) {
                readed2 = is.read(buff);
                if (-1 == readed2) {
                    //Nothing more is  possible to read
                    break;
                } else {
                    baos.write(buff, 0, readed2);//put all the readed bytes from the previous into the following output stream
                }
            }
            baos.flush();
            return baos.toString("utf-8");
        } catch (Throwable throwable) {
            // Throwable is caught, so errors as well as exceptions end here and the method falls
            // through to return "".
            CSIIAnalysisLogUtils.exceptionPrint(throwable);
        } finally {

            // The streams are closed in finally whether the request succeeded or not, and a
            // failure while closing is only logged.
            if (null != is) {
                try {
                    is.close();//Close the stream
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.exceptionPrint(e);
                }
            }

            if (null != baos) {
                try {
                    baos.close();//Close the stream
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.exceptionPrint(e);
                }
            }
        }
        // Reached only after a caught failure, since the success path returns inside the try.
        return "";
    }

    /**
     * postUrl is not used as a URL; it is sent as the cpv header. The result stays null if
     * anything throws before a body is read.
     */
    static String postJsonSecure(Context context, String url, String data, String postUrl, Map<String, String> headers) {
        HttpsURLConnection conn = null;
        OutputStream os = null;
        String result = null;
        try {
            conn = (HttpsURLConnection) new URL(url).openConnection();
            // When CSIICommonUtils provides no factory, the connection keeps its default SSL
            // socket factory.
            if (CSIICommonUtils.getSSLSocketFactory(context) != null){
                conn.setSSLSocketFactory(CSIICommonUtils.getSSLSocketFactory(context));
            }
            // 设置该HttpURLConnection实例使用该方法
            conn.setRequestMethod("POST");
            // 设置请求包含的实体内容类型
            conn.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            // 设置该HttpURLConnection实例可向服务器写数据
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            // 请求头
            if (null != headers) {
                for (String k : headers.keySet()) {
                    conn.setRequestProperty(k, headers.get(k));
                }
            }
            // Set after the caller's headers, so these values win over caller headers with the
            // same names.
            conn.setRequestProperty("cpv", postUrl);
            conn.setRequestProperty("reqv", String.valueOf(CSIIDataConstants.encryptType));
            conn.connect();

            // An empty or null data string sends the POST with no body instead of writing zero
            // bytes.
            if (!TextUtils.isEmpty(data)) {
                os = conn.getOutputStream();
                os.write(data.getBytes("UTF-8"));
            }

            // HTTP_OK is 200; any other status reads the error stream, as postJson does.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                result = CSIICommonUtils.readStream(is);
            } else {
                InputStream is = conn.getErrorStream();
                result = CSIICommonUtils.readStream(is);
            }
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.exceptionPrint(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {
                    CSIIAnalysisLogUtils.exceptionPrint(e);
                }
            }

        }
        return result;
    }

    /**
     * getDate gives the response's Date header in milliseconds since the epoch, or 0 when the
     * header is missing. 0 is also returned after a caught failure, so callers cannot tell the two
     * cases apart.
     */
    static long fetchServerDate(String url) {
        long serverTime = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            // Only the response headers are needed, so the body is never read before
            // disconnecting.
            conn.connect();
            serverTime = conn.getDate();
        } catch (Throwable throwable) {
            CSIIAnalysisLogUtils.exceptionPrint(throwable);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return serverTime;
    }
}
