package tech.belnevex.core.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADConfig;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.SslUtils;

/**
 * http请求Asynctask
 */
public class HttpRequestTask extends AsyncTask<Request, Void, ResponseBean> {
    private static final String TAG = "MADP HTTP";
    /**
     * Only one of the two callbacks is set, by whichever constructor was used, and onPostExecute
     * checks resultCallback first.
     */
    private HttpResultCallback resultCallback;
    private HttpResultOnHeaderCallback httpResultOnHeaderCallback;

    public HttpRequestTask(HttpResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * This callback also receives the response header, but only the loopback path fills the
     * header, so requests sent over HttpURLConnection pass a null header.
     */
    public HttpRequestTask(HttpResultOnHeaderCallback httpResultOnHeaderCallback) {
        this.httpResultOnHeaderCallback = httpResultOnHeaderCallback;
    }

    /**
     * 读取inputStream为byte[]
     */
    private byte[] readInputStreamAsBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        // Copies the stream in 2048-byte chunks until read returns -1, so a 5000-byte body takes
        // three reads of 2048, 2048 and 904 bytes. An empty stream yields an empty array. The
        // stream is left open for the caller to close.
        byte[] buffer = new byte[2048];
        int slot = 0;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while ((slot = inputStream.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, slot);
        }
        os.flush();
        return os.toByteArray();
    }


    /**
     * Sends the request through Engine.requestApi instead of a socket: the body is prepared as a
     * string, the headers as one JSON object string, and the returned WorkerResponse is mapped
     * onto a ResponseBean.
     */
    private ResponseBean requestNative(Request... params) {
        Request request;
        ResponseBean responseBean = new ResponseBean();
        // Code -90 marks a call with no Request, and nothing is sent.
        if (params == null || params.length == 0) {
            responseBean.setCode(-90);
            responseBean.setThrowable(new Throwable("params can not be empty"));
            return responseBean;
        }
        request = params[0];

        String url = request.url;
        MADPLogger.d(TAG, "request by api url = " + url);
        String method = request.method;
        String returnType = request.returnType;

        String apiParams = "";
        // These puts write into the request's own header map, so they replace any Content-Type or
        // token the caller supplied and stay in the map afterwards. A plain Request leaves
        // apiParams as the empty string.
        if (request instanceof JsonRequest) {
            request.headers.put("Content-Type", "application/json; charset=UTF-8");
            apiParams = ((JsonRequest) request).param;
        } else if (request instanceof FormRequest) {
            request.headers.put("Content-Type", "application/x-www-form-urlencoded");
            Map<String, String> paramMap = ((FormRequest) request).param;
            if (paramMap != null) {
                // Same body as the network path: each entry as key=value, URL-encoded, joined by
                // '&'. For example, {a=1, b=2} becomes "a=1&b=2".
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    body.append(body.length() > 0 ? "&" : "").append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(String.valueOf(entry.getValue())));
                }
                apiParams = body.toString();
            }
        }
        request.headers.put("X-AuthToken-Local", Engine.getAuthToken());
        String apiHeader = JSONObject.toJSONString(request.headers);
        try {
            WorkerResponse response = Engine.requestApi(url, method, apiParams, apiHeader, true);
            // WorkerResponse.getCode returns "404" for a missing code and "523" for a non-numeric
            // or out-of-range one, so a missing worker response shows up here as 404, not 200.
            int status = 200;
            try {
                if (!TextUtils.isEmpty(response.getCode())) {
                    status = Integer.parseInt(response.getCode());
                } else {
                    status = 200;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                status = 200;
            }
            responseBean.setCode(status);
            // Only exactly 200 counts as success, so a 204 keeps code 204 and reaches onException.
            // The response header is attached only on this branch.
            if (status == 200) {
                if (!TextUtils.isEmpty(returnType) && returnType.equals(String.class.getName())) {//string类型
                    if (response.getBody() != null) {
                        // Decoded with the platform default charset. WorkerResponse.getBody
                        // returns an empty array in place of null, so an absent body becomes "".
                        String body = new String(response.getBody());
                        responseBean.setResponseBody(body);
                        MADPLogger.d(TAG, "request end result ----" + body);
                    } else {
                        responseBean.setCode(-100);
                        responseBean.setThrowable(new Throwable("body is null"));
                    }
                } else if (!TextUtils.isEmpty(returnType) && returnType.equals(Bitmap.class.getName())) {//图片类型
                    if (response.getBody() != null) {
                        // BitmapFactory returns null for bytes it cannot decode, so the bean can
                        // hold code 200 with a null Bitmap.
                        Bitmap responseBitmap = BitmapFactory.decodeByteArray(response.getBody(), 0, response.getBody().length);
                        responseBean.setResponseBody(responseBitmap);
                        MADPLogger.d(TAG, "request end result ----" + "bitmap object:" + responseBitmap);
                    } else {
                        responseBean.setCode(-100);
                        responseBean.setThrowable(new Throwable("body is null"));
                    }
                } else {//byte[]类型
                    responseBean.setResponseBody(response.getBody());
                    MADPLogger.d(TAG, "request end result ----" + "bytes object:" + response.getBody() + " length=" + (response.getBody() != null ? response.getBody().length : null));
                }
                //获取响应头
                responseBean.setResponseHeader(response.getHeader());
            } else {
                // The non-200 status is kept as the code, so callers see, for example, 404 or 523
                // alongside this message.
                responseBean.setThrowable(new Throwable("network issue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseBean.setCode(-100);
            // Any exception becomes code -100. Only its cause is passed on, and an exception with
            // no cause is replaced by a generic Throwable, so its own message is dropped.
            responseBean.setThrowable(e.getCause() == null ? new Throwable("unknown network error") : e.getCause());
        }
        // Checked last so that cancellation overrides whatever result was built, including a
        // success, with code -101.
        if (isCancelled()) {
            responseBean.setCode(-101);
            responseBean.setThrowable(new Throwable("task is cancelled"));
        }
        return responseBean;
    }

    /**
     * Performs the request directly over HttpURLConnection; unlike requestNative, it never sets a
     * response header on the bean.
     */
    private ResponseBean requestNetWork(Request... params) {
        Request request;
        ResponseBean responseBean = new ResponseBean();
        if (params == null || params.length == 0) {
            responseBean.setCode(-90);
            responseBean.setThrowable(new Throwable("params can not be empty"));
            return responseBean;
        }
        request = params[0];
        String url = request.url;
        MADPLogger.d(TAG, "request by requestNetWork url = " + url);
        String apiParams = null;
        String method = request.method;
        String returnType = request.returnType;
        Map<String, String> headers = request.headers;
        InputStream inputStream = null;
        try {
            //开始连接
            URL urlNetWork = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlNetWork.openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // Connecting may take up to 5 seconds and each read may wait up to 15 seconds before a
            // timeout exception lands in the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            //设置请求头
            if (headers != null) {
                // Caller headers are applied first, so the Content-Type and auth-token properties
                // set further down replace any values the caller gave for those keys.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    connection.setRequestProperty(key, value);
                }
            }
            try {
                if ("127.0.0.1".equals(urlNetWork.getHost())) {
                    SslUtils.ignoreSsl(connection);
                    connection.setRequestProperty("X-AuthToken-Local", Engine.getAuthToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //写数据
            if (request instanceof JsonRequest) {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                apiParams = ((JsonRequest) request).param;
            } else if (request instanceof FormRequest) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                Map<String, String> paramMap = ((FormRequest) request).param;
                if (paramMap != null) {
                    StringBuffer params2 = new StringBuffer();
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Keys and values are appended with UTF-8 URL encoding. Example: {a=1, b=2}
                        // becomes "a=1&b=2&", and the trailing '&' is trimmed below.
                        params2.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8")).append("&");
                    }
                    //去掉末尾的"&"，空参数时不写请求体
                    apiParams = params2.length() > 0 ? params2.substring(0, params2.length() - 1) : "";
                    MADPLogger.d(TAG, "StringParam = " + apiParams);
                }
            }
            // A plain Request leaves apiParams null and a FormRequest with no entries leaves it
            // empty, so neither writes a body.
            if (!TextUtils.isEmpty(apiParams)) {
                byte[] data = apiParams.getBytes();
                // Content-Length is the byte count, not the character count: "a=1&b=2" gives 7,
                // while JSON text "é" counts 2 bytes under Android's default UTF-8.
                connection.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
            }
            MADPLogger.d(TAG, "request end url ----" + url);
            MADPLogger.d(TAG, "request end method ----" + method);
            //获取响应状态
            int status = connection.getResponseCode();
            responseBean.setCode(status);
            if (status == 200) {
                if (!TextUtils.isEmpty(returnType) && returnType.equals(String.class.getName())) {//string类型
                    //获取响应报文流
                    inputStream = connection.getInputStream();
                    //将字节流转换为字符流，并加入缓冲
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    //设置字符串缓冲区
                    StringBuilder responseBuilder = new StringBuilder();
                    // readLine drops line terminators, so a body of "a\nb" becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    reader.close();
                    inputStream.close();
                    connection.disconnect();
                    String body = responseBuilder.toString();
                    responseBean.setResponseBody(body);
                    MADPLogger.d(TAG, "request end result ----" + body);
                } else if (!TextUtils.isEmpty(returnType) && returnType.equals(Bitmap.class.getName())) {//图片类型
                    //获取响应报文流
                    inputStream = connection.getInputStream();
                    // decodeStream returns null for undecodable data, which leaves code 200 with a
                    // null body.
                    Bitmap responseBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();
                    responseBean.setResponseBody(responseBitmap);
                    MADPLogger.d(TAG, "request end result ----" + "bitmap object:" + responseBitmap);
                } else {//byte[]类型
                    //获取响应报文流
                    inputStream = connection.getInputStream();
                    byte[] responseBytes = readInputStreamAsBytes(inputStream);
                    inputStream.close();
                    connection.disconnect();
                    responseBean.setResponseBody(responseBytes);
                    MADPLogger.d(TAG, "request end result ----" + "bytes object:" + responseBytes + " length=" + (responseBytes != null ? responseBytes.length : null));
                }
            } else {
                // The status code is kept, and the stream is not read for non-200 responses.
                responseBean.setThrowable(new Throwable("network issue"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseBean.setCode(-100);
            // Same mapping as the loopback path: code -100 with the cause or a generic Throwable.
            responseBean.setThrowable(e.getCause() == null ? new Throwable("unknown network error") : e.getCause());
        }
        if (isCancelled()) {
            responseBean.setCode(-101);
            responseBean.setThrowable(new Throwable("task is cancelled"));
        }
        return responseBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 本地地址走api请求，其余走网络请求
     */
    @Override
    protected ResponseBean doInBackground(Request... params) {
        String url = null;
        Request request = params[0];
        if(request != null){
            url = request.url;
        }
        if (!MADConfig.forceOffline && !TextUtils.isEmpty(url) && (url.startsWith("https://127.0.0.1") || url.startsWith("http://127.0.0.1"))) {
            return requestNative(params);
        }
        return requestNetWork(params);
    }

    @Override
    protected void onPostExecute(ResponseBean responseBean) {
        super.onPostExecute(responseBean);
        // At most one callback runs, and none if the task was cancelled. Code 200 goes to
        // onResponse, and anything else, including the negative task codes, goes to onException.
        // resultCallback takes priority if it is set.
        int code = responseBean.getCode();
        if (code == 200) {
            if (resultCallback != null) {
                if (!isCancelled()) {
                    resultCallback.onResponse(responseBean.getResponseBody());
                }
            } else if (httpResultOnHeaderCallback != null) {
                if (!isCancelled()) {
                    httpResultOnHeaderCallback.onResponse(responseBean.getResponseBody(), responseBean.getResponseHeader());
                }
            }
        } else {
            if (resultCallback != null) {
                if (!isCancelled()) {
                    resultCallback.onException(code, responseBean.getThrowable());
                }
            } else if (httpResultOnHeaderCallback != null) {
                if (!isCancelled()) {
                    httpResultOnHeaderCallback.onException(code, responseBean.getThrowable());
                }
            }
        }
    }

}
