/*
 * Sends HTTP requests for the rest of the SDK through one shared OkHttp client, and hands
 * certificate-based calls to the SslUtil helper. A single lazily created instance holds the
 * client, a cookie jar persisted to shared preferences when a Context was supplied first, and
 * mutable request state shared by every caller. Callers either chain url, addHeader and addParam,
 * then get, post or postForm, then sync or async; or they call one of the doGet, doPost,
 * doPostForm, upload and download methods. Those methods take headers and parameters as maps, JSON
 * objects or JSON strings and funnel them into a few overloads that build and enqueue the request.
 * The certificate-encrypt variants first pass the query or body through MINIEngine's encrypt
 * interface and may attach a socket factory that trusts only the supplied certificate.
 */
package com.melvitix.miniprogram.sdk.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.bean.CertBean;
import com.melvitix.miniprogram.sdk.http.cookiejar.ClearableCookieJar;
import com.melvitix.miniprogram.sdk.http.cookiejar.PersistentCookieJar;
import com.melvitix.miniprogram.sdk.http.cookiejar.cache.SetCookieCache;
import com.melvitix.miniprogram.sdk.http.cookiejar.persistence.SharedPrefsCookiePersistor;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.powerssl.SslBean;
import com.melvitix.powerssl.SslUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import tech.belnevex.core.jsbridge.LogUtils;

public class HttpClient {

    /**
     * Applied as a millisecond count, so 20000 gives a 20-second timeout; timeOutMillis also falls
     * back to it for non-positive input.
     */
    public static final int TIME_OUT_SECONDS = 20000;

    private static final String TAG = "HttpClient";

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HttpClient mInstance;

    /**
     * Read once, in the constructor. It must be set through setContext before the first
     * getInstance call, or the client is built without a cookie jar and cookies are neither stored
     * nor sent.
     */
    private static Context mContext;

    /**
     * Null when no Context was set at construction time; setCookies and clearCookies call it
     * without a null check.
     */
    private ClearableCookieJar cookieJar;
    /**
     * Built once from mBuilder. The per-call variants derive from it with newBuilder, so they
     * share its connection pool and settings but may swap the socket factory.
     */
    private OkHttpClient mOkHttpClient;
    private OkHttpClient.Builder mBuilder;
    /**
     * Fluent request state. It is set by get, post, postForm and several doGet overloads, and read
     * by sync and async; as a field of the singleton it is shared by every caller.
     */
    private Request.Builder request;
    /**
     * Headers for the fluent path, kept in insertion order. Nothing in this class clears it, so
     * its entries stay for every later fluent request.
     */
    private Map<String, String> headerMap;

    /**
     * Query, JSON or form parameters for the fluent path, kept in insertion order and, like
     * headerMap, never cleared here.
     */
    private Map<String, String> paramMap;
    private int mTimeOutMillis;
    /**
     * Target for get, post and postForm. get starts its query string from this value, so url must
     * be called before it.
     */
    private String url;

    /**
     * Parses each raw Set-Cookie string against the given URL, so domain and path default from
     * that URL, then hands the cookies to the jar as if they had come in a response. A null or
     * empty list does nothing.
     */
    public void setCookies(String urlString,List<String> cookies){
        if(cookies != null && !cookies.isEmpty()){
            HttpUrl url = HttpUrl.parse(urlString);
            List<Cookie> cookieList = new ArrayList<>();
            for(int i=0;i<cookies.size();i++){
                Cookie cookie = Cookie.parse(url,cookies.get(i));
                cookieList.add(cookie);
            }
            cookieJar.saveFromResponse(url,cookieList);
        }
    }

    /**
     * Delegates to the cookie jar's clear.
     */
    public void clearCookies(){
        cookieJar.clear();
    }

    /**
     * Must run before getInstance for cookie persistence to take effect, because the constructor
     * reads mContext only once.
     */
    public static void setContext(Context context){
        mContext = context;
    }

    /**
     * mTimeOutMillis still holds its default 0 here, so each of the three timeouts becomes
     * TIME_OUT_SECONDS milliseconds.
     */
    private HttpClient() {
        mBuilder = new OkHttpClient.Builder()
                .connectTimeout(mTimeOutMillis > 0 ? mTimeOutMillis : TIME_OUT_SECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(mTimeOutMillis > 0 ? mTimeOutMillis : TIME_OUT_SECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(mTimeOutMillis > 0 ? mTimeOutMillis : TIME_OUT_SECONDS, TimeUnit.MILLISECONDS)
                .hostnameVerifier(getHostnameVerifier());
        mBuilder.connectionSpecs(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS).
                        tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0).
                        allEnabledCipherSuites().build(),
                new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build()));
        // The persistent jar needs a Context for its SharedPreferences store, so without one the
        // client gets no cookie jar at all.
        if(mContext != null){
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext));
        }

        if(cookieJar != null){
            mBuilder.cookieJar(cookieJar);
        }

        // The shared client is built once. Later clients built from mBuilder, as in the doGet
        // overload taking three strings, get the same configuration.
        mOkHttpClient = mBuilder.build();
    }

    /**
     * Loads one X.509 certificate from its text form into an empty key store under alias "0". It
     * builds a TLS context whose trust manager accepts only chains that validate against that
     * certificate. Returns null for empty text; exceptions are only printed, so a failure before
     * the context is created also yields null.
     */
    private SSLContext getSLLContext(String certStr) {
        if (TextUtils.isEmpty(certStr)) {
            return null;
        }
        ByteArrayInputStream is = null;
        SSLContext sslContext = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            is = new ByteArrayInputStream(certStr.getBytes());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty in-memory key store; a KeyStore rejects
            // setCertificateEntry until it has been loaded.
            keyStore.load(null);
            keyStore.setCertificateEntry(Integer.toString(0), certificateFactory.generateCertificate(is));
            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Returns the platform's default verifier, which checks that the server certificate matches
     * the requested host name.
     */
    private HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * The unsynchronized test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building a client.
     */
    public static HttpClient getInstance() {
        if (mInstance == null) {
            synchronized (HttpClient.class) {
                if (mInstance == null) {
                    mInstance = new HttpClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Non-positive input is replaced by TIME_OUT_SECONDS. Within this class, mTimeOutMillis is
     * read only in the constructor.
     */
    public HttpClient timeOutMillis(int timeOutMillis) {
        if (timeOutMillis > 0) {
            this.mTimeOutMillis = timeOutMillis;
        } else {
            this.mTimeOutMillis = TIME_OUT_SECONDS;
        }
        return this;
    }

    public HttpClient url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Creates the map on first use. A repeated key replaces its earlier value here, whereas
     * OkHttp's own addHeader would keep both.
     */
    public HttpClient addHeader(String key, String value) {
        if (headerMap == null) {
            headerMap = new LinkedHashMap<>(16);
        }
        headerMap.put(key, value);
        return this;
    }

    /**
     * Copies every entry into the existing map; a null argument makes putAll throw
     * NullPointerException.
     */
    public HttpClient addHeader(Map<String, String> headerMap) {
        if (this.headerMap == null) {
            this.headerMap = new LinkedHashMap<>(16);
        }
        this.headerMap.putAll(headerMap);
        return this;
    }

    /**
     * Creates the map on first use; a repeated key replaces its earlier value.
     */
    public HttpClient addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new LinkedHashMap<>(16);
        }
        paramMap.put(key, value);
        return this;
    }

    public HttpClient addParam(Map<String, String> paramMap) {
        if (this.paramMap == null) {
            this.paramMap = new LinkedHashMap<>(16);
        }
        this.paramMap.putAll(paramMap);
        return this;
    }

    /**
     * Copies headerMap onto the builder at send time, so headers added after get or post still
     * apply. Any exception, such as an illegal header character, is printed and the remaining
     * entries are skipped.
     */
    private void setHeader(Request.Builder builder) {
        try {
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpClient get() {
        request = new Request.Builder().get();
        StringBuilder param = new StringBuilder(url);
        if (paramMap != null) {
            // Uses "&" when the url already carries a query, so existing parameters are kept.
            param.append(url.contains("?") ? "&" : "?");
            try {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    param.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    param.append("=");
                    param.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    param.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops the trailing "&". With a non-null but empty map it drops the lone "?" or "&"
            // instead, leaving the url unchanged.
            param.deleteCharAt(param.length() - 1);
        }
        request.url(param.toString());
        return this;
    }

    /**
     * Serialises paramMap to a JSON object with fastjson. With no params the body is an empty
     * string, still sent with the JSON media type.
     */
    public HttpClient post() {
        String strEntity = "";
        if (paramMap != null) {
            strEntity = JSON.toJSONString(paramMap);
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), strEntity);
        request = new Request.Builder()
                .post(body)
                .url(url);
        return this;
    }

    /**
     * Sends each param as an application/x-www-form-urlencoded field, in insertion order.
     */
    public HttpClient postForm() {
        FormBody.Builder builder = new FormBody.Builder();
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = builder.build();
        request = new Request.Builder()
                .post(body)
                .url(url);
        return this;
    }

    /**
     * Runs the request on the calling thread, and the callback's onResponse receives null for the
     * Call. An IOException is only printed and the callback is never told. get, post or postForm
     * must run first so that request is set.
     */
    public void sync(Callback callback) {
        setHeader(request);
        try {
            callback.onResponse(null, mOkHttpClient.newCall(request.build()).execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues on OkHttp's dispatcher; since enqueue takes an OkHttp Callback, ICallBack is one,
     * and it is invoked on a background thread.
     */
    public void async(ICallBack callback) {
        setHeader(request);
        Call call = mOkHttpClient.newCall(request.build());
        call.enqueue(callback);
    }

    /**
     * Null headers become an empty JSON object through mapToJsonObject. Its text "{}" then parses
     * to an empty map, so no headers are added.
     */
    public void doGet(String url, Map<String, String> paramMap,
                      ICallBack callBack) {
        doGet(url, null, paramMap, callBack);
    }

    /**
     * Converts both maps to JSON, so every map-based GET goes through the overload that takes the
     * headers as a string.
     */
    public void doGet(String url, Map<String, String> headerMap,
                      Map<String, String> paramMap, ICallBack callBack) {
        JSONObject headerJson = mapToJsonObject(headerMap);
        JSONObject paramJson = mapToJsonObject(paramMap);
        doGet(url, headerJson.toJSONString(), paramJson, callBack);
    }

    /**
     * The empty header string makes the target overload skip header parsing.
     */
    public void doGet(String url, JSONObject paramJson, ICallBack callBack) {
        doGet(url, "", paramJson, callBack);
    }

    public void doGet(String url, JSONObject headerJson,
                      JSONObject paramJson, ICallBack callBack) {
        doGet(url, headerJson.toJSONString(), paramJson, callBack);
    }

    /**
     * Uses a local request builder rather than the shared field, and sends on the shared client.
     * Header values are converted with toString, so numbers or booleans in the JSON are sent as
     * their text.
     */
    public void doGet(String url, String headerStr, JSONObject paramJson, ICallBack callBack) {
        Request.Builder request = new Request.Builder().get();
        StringBuilder param = new StringBuilder(url);
        if (headerStr != null && !headerStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        if (paramJson != null && !paramJson.isEmpty()) {
            String paramJsonStr = paramJson.toJSONString();
            Map<String, Object> paramMap = jsonStrToMap(paramJsonStr);
            // With an empty url no separator is added, so the query string is appended bare.
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    param.append("?");
                } else {
                    param.append("&");
                }
            }
            try {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    param.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    param.append("=");
                    param.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    param.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.deleteCharAt(param.length() - 1);
        }
        mOkHttpClient.newCall(request.url(param.toString()).build()).enqueue(callBack);
    }

    /**
     * Unlike the JSONObject overload, this one writes the shared request field. It sends on a
     * fresh client built from mBuilder, which carries the same timeouts, TLS specs and cookie jar.
     */
    public void doGet(String url, String headerJsonStr, String paramJsonStr, ICallBack callBack) {
        request = new Request.Builder().get();
        StringBuilder param = new StringBuilder(url);
        if (headerJsonStr != null && !headerJsonStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerJsonStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        if (paramJsonStr != null && !paramJsonStr.isEmpty()) {
            Map<String, Object> paramMap = jsonStrToMap(paramJsonStr);
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    param.append("?");
                } else {
                    param.append("&");
                }
            }
            try {
                for (String key : paramMap.keySet()) {
                    param.append(URLEncoder.encode(key, "UTF-8"));
                    param.append("=");
                    param.append(URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8"));
                    param.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.deleteCharAt(param.length() - 1);
        }
        mBuilder.build().newCall(request.url(param.toString()).build()).enqueue(callBack);
    }

    /**
     * Assembles the URL as doGet does, except that keys and values are appended without URL
     * encoding, because the query text is encrypted as a whole afterwards.
     */
    public  void doGetCertEncrypt(String url,CertBean certBean,String headerJsonStr,String paramJsonStr,ICallBack callBack){
        request = new Request.Builder().get();
        StringBuilder param = new StringBuilder(url);
        if (headerJsonStr != null && !headerJsonStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerJsonStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        if (paramJsonStr != null && !paramJsonStr.isEmpty()) {
            Map<String, Object> paramMap = jsonStrToMap(paramJsonStr);
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    param.append("?");
                } else {
                    param.append("&");
                }
            }

            for (String key : paramMap.keySet()) {
                param.append(key);
                param.append("=");
                param.append(paramMap.get(key));
                param.append("&");
            }
            param.deleteCharAt(param.length() - 1);
        }
        String finalParam = param.toString();
        // Encrypt the query string and keep the base url as it is
        if(param.toString().contains("?")){
            String[] paramStr  = param.toString().split("\\?");
            String url2 = paramStr[0];
            String params = paramStr[1];
            String json = MINIEngine.getEncryptInterface().encrypt(params,certBean);
            LogUtils.d(HttpClient.class,"get json:"+json);
            if(!TextUtils.isEmpty(json)){
                finalParam = url2+"?"+json;
            }else{
                finalParam = url2;
            }

        }

        // The derived client keeps the shared client's pool and settings. Only its socket factory
        // changes when a certificate is present, so the TLS handshake then accepts just that
        // certificate's chain.
        OkHttpClient.Builder clientBuilder = mOkHttpClient.newBuilder();
        if(certBean != null && !TextUtils.isEmpty(certBean.getCert())){
            clientBuilder.sslSocketFactory(getSLLContext(certBean.getCert()).getSocketFactory());
        }
        clientBuilder.build().newCall(request.url(finalParam).build()).enqueue(callBack);
    }

    /**
     * Blocking variant that runs on the calling thread, so on Android it must not be called from
     * the main thread. An IOException is rethrown unchecked, and the caller owns the returned
     * Response and must close it to release the connection.
     */
    public Response doGet(String url, String headerJson, String paramJson) {
        request = new Request.Builder().get();
        StringBuilder param = new StringBuilder(url);
        if (headerJson != null && !headerJson.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerJson);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        if (paramJson != null && !paramJson.isEmpty()) {
            Map<String, Object> paramMap = jsonStrToMap(paramJson);
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("?")) {
                    param.append("?");
                } else {
                    param.append("&");
                }
            }
            try {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    param.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    param.append("=");
                    param.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    param.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.deleteCharAt(param.length() - 1);
        }
        try {
            return mOkHttpClient.newCall(request.url(param.toString()).build()).execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Null headers become "{}" through mapToJsonObject, which parses to no headers.
     */
    public void doPost(String url, Map<String, String> paramMap,
                       ICallBack callBack) {
        doPost(url, null, paramMap, callBack);
    }

    /**
     * Converts both maps to JSON so the map form shares the String-header path.
     */
    public void doPost(String url, Map<String, String> headerMap,
                       Map<String, String> paramMap, ICallBack callBack) {
        JSONObject headerJson = mapToJsonObject(headerMap);
        JSONObject paramJson = mapToJsonObject(paramMap);
        doPost(url, headerJson.toJSONString(), paramJson, callBack);
    }

    /**
     * The cast picks the overload that takes the headers as a JSON string.
     */
    public void doPost(String url, JSONObject bodyJson, ICallBack callBack) {
        doPost(url, (String)null, bodyJson, callBack);
    }

    /**
     * A null or empty body JSON is sent as an empty body that still carries the JSON media type.
     */
    public void doPost(String url, String headerStr, JSONObject bodyJson, ICallBack callBack) {
        Request.Builder request = new Request.Builder();
        if (headerStr != null && !headerStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        String strJson = "";
        if (bodyJson != null && !bodyJson.isEmpty()) {
            strJson = bodyJson.toJSONString();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), strJson);
        request.post(body).url(url);
        mOkHttpClient.newCall(request.build()).enqueue(callBack);
    }

    /**
     * Headers come from a JSON string, and a "content-type" entry also sets the body's media type.
     * The match is on that exact lower-case key, so "Content-Type" still becomes a header but the
     * body keeps the JSON default.
     */
    public void doPost(String url, String headerStr, String bodyStr, ICallBack callBack) {
        Request.Builder request = new Request.Builder();
        String contentType = "application/json; charset=utf-8";
        if (headerStr != null && !headerStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
            if (headerMap.keySet().contains("content-type")) {
                contentType = (String) headerMap.get("content-type");
            }
        }
        // A null body becomes empty text so RequestBody.create always gets a string.
        if (bodyStr == null || bodyStr.isEmpty()) {
            bodyStr = "";
        }

        RequestBody body = RequestBody.create(
                MediaType.parse(contentType), bodyStr);
        request.post(body).url(url);
        mOkHttpClient.newCall(request.build()).enqueue(callBack);
    }

    /**
     * Requires a non-null certBean, since its encrypt flag and certificate are read without a null
     * check. The body passes through MINIEngine's encrypt interface before it is sent.
     */
    public void doPostCertEncrypt(String url,CertBean certBean,String headerStr,String bodyStr, ICallBack callBack) {
        Request.Builder request = new Request.Builder();
        String contentType = "application/json; charset=utf-8";
        if (headerStr != null && !headerStr.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerStr);
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
            if (headerMap.keySet().contains("content-type")) {
                contentType = (String) headerMap.get("content-type");
            }
        }
        String json = MINIEngine.getEncryptInterface().encrypt(bodyStr,certBean);
        // Flag "0" switches the media type to text and overrides any content-type header entry.
        if(certBean.getEncryptFlag().equals("0")){
            contentType = "application/text; charset=utf-8";
        }
        LogUtils.d(HttpClient.class,"url:"+url+"  encrypt:"+json);

        RequestBody body = RequestBody.create(
                MediaType.parse(contentType), json);
        request.post(body).url(url);
        // Same derived-client approach as doGetCertEncrypt: the certificate, when present,
        // replaces only the socket factory.
        OkHttpClient.Builder clientBuilder = mOkHttpClient.newBuilder();
        if(!TextUtils.isEmpty(certBean.getCert())){
            clientBuilder.sslSocketFactory(getSLLContext(certBean.getCert()).getSocketFactory());
        }
        clientBuilder.build().newCall(request.build()).enqueue(callBack);
    }

    /**
     * Passing null headers routes to the JSONObject overload, which skips header handling for
     * null.
     */
    public void doPostForm(String url, Map<String, String> paramMap,
                           ICallBack callBack) {
        doPostForm(url, null, paramMap, callBack);
    }

    /**
     * Unlike doGet and doPost, this passes the JSON objects straight to the JSONObject overload.
     */
    public void doPostForm(String url, Map<String, String> headerMap,
                           Map<String, String> paramMap, ICallBack callBack) {
        JSONObject headerJson = mapToJsonObject(headerMap);
        JSONObject paramJson = mapToJsonObject(paramMap);
        doPostForm(url, headerJson, paramJson, callBack);
    }

    public void doPostForm(String url, JSONObject paramJson, ICallBack callBack) {
        doPostForm(url, null, paramJson, callBack);
    }


    /**
     * Writes the shared request field. Header and param JSON are serialised and reparsed into
     * maps, and every param value is sent as its toString text.
     */
    public void doPostForm(String url, JSONObject headerJson,
                           JSONObject paramJson, ICallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        request = new Request.Builder();
        if (headerJson != null && !headerJson.isEmpty()) {
            Map<String, Object> headerMap = jsonStrToMap(headerJson.toJSONString());
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key).toString());
            }
        }
        // Unlike headers, an empty paramJson is not skipped; it gives an empty form body.
        if (paramJson != null) {
            Map<String, Object> paramMap = jsonStrToMap(paramJson.toJSONString());
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        FormBody body = builder.build();
        request.post(body).url(url);
        mOkHttpClient.newCall(request.build()).enqueue(callBack);
    }


    /**
     * Sends one file part plus optional text fields as multipart/form-data, with the file's media
     * type guessed from the path extension.
     */
    public void uploadFile(String url, String filePath, String fileParamName, JSONObject headerJson, JSONObject formParam, CertBean certBean, ICallBack callBack) {
        Request.Builder request = new Request.Builder();
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerJson != null && !headerJson.isEmpty()) {
            for (String key : headerJson.keySet()) {
                headerBuilder.add(key, headerJson.getString(key));
            }
        }
        File file = new File(filePath);
        String imgType = "";
        // Example: "/x/photo.jpg" gives "image/jpeg", and "/x/a.png" gives "image/png"; a path
        // with no dot gives "image/".
        if (filePath.contains(".")) {
            int postion = filePath.lastIndexOf(".");
            imgType = filePath.substring(postion + 1);
            if(imgType.equals("jpg")){
                imgType = "jpeg";
            }
        }
        MultipartBody.Builder uploadBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileParamName, file.getName(), RequestBody.create(MediaType.parse("image/"+imgType), file));

        if (formParam != null && !formParam.isEmpty()) {
            for (String key : formParam.keySet()) {
                uploadBuilder.addFormDataPart(key, formParam.getString(key));
            }
        }
        // headers() replaces the whole header set with the one built from headerJson.
        request.url(url).headers(headerBuilder.build()).post(uploadBuilder.build());
        OkHttpClient.Builder clientBuilder = mOkHttpClient.newBuilder();
        if(certBean != null && !TextUtils.isEmpty(certBean.getCert())){
            clientBuilder.sslSocketFactory(getSLLContext(certBean.getCert()).getSocketFactory());
        }
        clientBuilder.build().newCall(request.build()).enqueue(callBack);
    }

    /**
     * Takes a plain OkHttp Callback so the caller can stream the response body itself.
     */
    public void downloadFile(String url, JSONObject headerJson, Callback callback) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerJson != null && !headerJson.isEmpty()) {
            for (String key : headerJson.keySet()) {
                headerBuilder.add(key, headerJson.getString(key));
            }
        }
        Request.Builder request = new Request.Builder().headers(headerBuilder.build()).url(url).get();
        mOkHttpClient.newCall(request.build()).enqueue(callback);
    }

    /**
     * Follows the same content-type rule as doPost: only the exact key "content-type" sets the
     * body's media type.
     */
    public void downloadFilePost(String url, JSONObject headerJson, String postBody, ICallBack callBack) {
        Headers.Builder headerBuilder = new Headers.Builder();
        String contentType = "application/json; charset=utf-8";
        if (headerJson != null && !headerJson.isEmpty()) {
            for (String key : headerJson.keySet()) {
                headerBuilder.add(key, headerJson.getString(key));
            }
            if (headerJson.keySet().contains("content-type")) {
                contentType = (String) headerJson.get("content-type");
            }
        }

        RequestBody body = RequestBody.create(
                MediaType.parse(contentType), postBody);
        Request.Builder request = new Request.Builder().headers(headerBuilder.build()).url(url).post(body);
        mOkHttpClient.newCall(request.build()).enqueue(callBack);
    }

    /**
     * Fire-and-forget: failures and non-2xx responses write nothing and report nothing to the
     * caller.
     */
    public void downloadFileToSDCard(String url, String saveDirPath) {
        request = new Request.Builder().url(url).get();
        mOkHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String fileName = "";
                    if (url.contains("/")) {
                        int start = url.lastIndexOf("/");
                        fileName = url.substring(start + 1);
                    }
                    String savePath = saveDirPath + File.separator + fileName;
                    FileUtils.saveFileToSDCard(response.body().byteStream(), savePath);
                }
            }
        });
    }


    /**
     * Enqueues the GET asynchronously; the result arrives only through the callback.
     */
    public void downloadFileSync(String url, ICallBack callBack) {
        Request.Builder request = new Request.Builder().url(url).get();
        mOkHttpClient.newCall(request.build()).enqueue(callBack);
    }

    /**
     * Blocks the calling thread and rethrows IOException unchecked; the caller must close the
     * returned Response.
     */
    public Response downloadFileSync(String url) {
        Request.Builder request = new Request.Builder().url(url).get();
        try {
            return mOkHttpClient.newCall(request.build()).execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the body and certificate array to SslUtil together with their lengths, so neither may
     * be null.
     */
    public SslBean postHttpData(String url,String[] cert,byte[] body,String reqTypeStr){
        return SslUtil.postHttpData(url,body,body.length,cert,cert.length,reqTypeStr);
    }

    /**
     * Always appends "?" before the parameters, so the url is expected to carry no query of its
     * own. The response body is decoded as UTF-8.
     */
    public String getHttpData(String url,Map<String,String> paramMap,String[] cert,String reqTypeStr){
        StringBuilder param = new StringBuilder(url);

        if (paramMap != null && !paramMap.isEmpty()) {
            param.append("?");
            try {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    param.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    param.append("=");
                    param.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    param.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.deleteCharAt(param.length() - 1);
        }

        // cert must be non-null because its length is passed along.
        SslBean bean = SslUtil.getHttpData(param.toString(),cert,cert.length,reqTypeStr);
        String result = "";
        try {
            result = new String(bean.getBody(),"utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Delegates directly; the returned bean comes unchanged from SslUtil.
     */
    public SslBean uploadFileSSL(String url,HashMap<String, String> fileMapStr,HashMap<String, String> formItems,String[] cert,String reqTypeStr){
        SslBean bean = SslUtil.uploadFile(url,fileMapStr,formItems,cert,reqTypeStr);
        return bean;
    }

    /**
     * Returns whatever status code SslUtil reports for the download.
     */
    public int downloadFileSSL(String url,String savePath,String reqTypeStr){
        int code = SslUtil.downloadFile(url,savePath,reqTypeStr);
        return code;
    }

    /**
     * A cancelled OkHttp call reports an IOException to its callback's onFailure if it had not
     * already completed.
     */
    public void cancel(Call call) {
        call.cancel();
    }


    private static SSLSocketFactory createSSLSocketFactory(TrustManager[] trustAllCerts) {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    private static TrustManager[] buildTrustManagers() {

        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                                                   String authType) {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                                                   String authType) {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {

                        return new X509Certificate[0];
                    }
                }
        };
        return trustAllCerts;
    }

    /**
     * Parses a JSON object string with fastjson; null or empty input gives an empty map without
     * parsing.
     */
    public Map<String, Object> jsonStrToMap(String jsonStr) {
        Map<String, Object> map = new LinkedHashMap<>(16);
        if (jsonStr == null || jsonStr.isEmpty()) {
            return map;
        }
        map = JSON.parseObject(jsonStr, Map.class);
        return map;
    }

    /**
     * Null, empty or two-character input such as "[]" returns an empty array without parsing;
     * otherwise each element is converted with toString.
     */
    public String[] jsonStrToArrays(String jsonStr){
        String[] array = new String[]{};
        if(jsonStr == null || jsonStr.isEmpty()){
            return array;
        }
        if(jsonStr.length() <= 2){
            return array;
        }
        JSONArray jsonArray = JSONArray.parseArray(jsonStr);
        array = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            array[i] = jsonArray.get(i).toString();
        }
        return array;

    }

    /**
     * Never returns null: a null or empty map gives an empty object, so callers can call
     * toJSONString on it without a check and get "{}".
     */
    private JSONObject mapToJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
        }
        return jsonObject;
    }
}
