/*
 * Starts HTTP requests as HttpRequestTask instances, each built from a URL, a method, a
 * return-type tag and a snapshot of the shared header map. GET calls use a plain Request, while
 * POST calls carry either a JSON string in a JsonRequest or a key-value map in a FormRequest.
 * Every request method logs its inputs, starts its task at once on AsyncTask's shared thread pool
 * and returns that task. The header map is the only state kept across calls, and it changes only
 * through the add, remove, clear and set methods.
 */
package tech.belnevex.core.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.utils.MADPLogger;

/**
 * An eagerly created singleton that holds one header map copied into every request it starts.
 */
public class CSIIHttpUtils {
    /**
     * Created when the class is initialised, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final CSIIHttpUtils ourInstance = new CSIIHttpUtils();


    private CSIIHttpUtils() {
    }

    /**
     * Each request is handed a copy of this map as it is built, so header changes made while a
     * request is pending do not reach that request.
     */
    private Map<String, String> publicHeaders;

    {
        // The instance initialiser runs as part of the private constructor, so the map exists
        // before ourInstance is assigned.
        publicHeaders = new HashMap<>();
    }

    public static CSIIHttpUtils getInstance() {
        return ourInstance;
    }

    /**
     * A key that is already present is overwritten; requests started earlier keep their own copy.
     */
    public void addPublicHeader(String key, String value) {
        publicHeaders.put(key, value);
    }

    /**
     * A null argument makes putAll throw NullPointerException, and the map is left unchanged.
     */
    public void addPublicHeaders(Map<String, String> headers) {
        publicHeaders.putAll(headers);
    }

    public void clearPublicHeader() {
        publicHeaders.clear();
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removeHeader(String key) {
        publicHeaders.remove(key);
    }


    /**
     * returnType holds a class name as a string, here android.graphics.Bitmap. The callback goes
     * to the task, not to the request.
     */
    public HttpRequestTask requestGetBitmap(String url, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request get bitmap start url ----" + url);
        Request request = new Request();
        request.url = url;
        request.method = "GET";
        request.headers = new HashMap<>(publicHeaders);
        request.returnType = Bitmap.class.getName();
        HttpRequestTask task = new HttpRequestTask(callback);
        // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return task;
    }

    public HttpRequestTask requestGetByte(String url, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request get byte start url ----" + url);
        Request request = new Request();
        request.url = url;
        request.method = "GET";
        request.headers = new HashMap<>(publicHeaders);
        // Byte.class.getName() yields java.lang.Byte, the tag this class uses for byte results.
        request.returnType = Byte.class.getName();
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return task;
    }

    public HttpRequestTask requestGetString(String url, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request get string start url ----" + url);
        Request request = new Request();
        request.url = url;
        request.method = "GET";
        request.headers = new HashMap<>(publicHeaders);
        request.returnType = String.class.getName();
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return task;
    }

    public HttpRequestTask requestPostBitmap(String url, String jsonParam, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request post bitmap start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post bitmap start jsonParam ----" + jsonParam);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.url = url;
        jsonRequest.method = "POST";
        jsonRequest.headers = new HashMap<>(publicHeaders);
        jsonRequest.returnType = Bitmap.class.getName();
        jsonRequest.param = jsonParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonRequest);
        return task;
    }

    /**
     * Passing a literal null as the second argument does not compile, because the Map and String
     * overloads taking this callback type both match.
     */
    public HttpRequestTask requestPostString(String url, Map<String,String> mapParam, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start mapParam ----" + mapParam);
        FormRequest puffRequest = new FormRequest();
        puffRequest.url = url;
        puffRequest.method = "POST";
        puffRequest.headers = new HashMap<>(publicHeaders);
        puffRequest.returnType = String.class.getName();
        puffRequest.param = mapParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, puffRequest);
        return task;
    }

    /**
     * If headers is null, putAll throws NullPointerException after the clear has already run, so
     * the shared map is left empty.
     */
    public void setPublicHeaders(Map<String, String> headers) {
        // Replaces the contents; requests built earlier keep the headers they were built with.
        publicHeaders.clear();
        publicHeaders.putAll(headers);
    }

    /**
     * Builds the same plain GET Request as requestGetByte(url, callback), with no JsonRequest or
     * param set.
     */
    public HttpRequestTask requestGetByte(String url, String jsonParam, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request get byte start url ----" + url);
        Request request = new Request();
        request.url = url;
        request.method = "GET";
        request.headers = new HashMap<>(publicHeaders);
        request.returnType = Byte.class.getName();
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        return task;
    }

    /**
     * Unlike the JSON-string requestPostBitmap, this sends its map through a FormRequest.
     */
    public HttpRequestTask requestPostBitmap(String url, Map<String,String> mapParam, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request post bitmap start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post bitmap start mapParam ----" + mapParam);
        FormRequest puffRequest = new FormRequest();
        puffRequest.url = url;
        puffRequest.method = "POST";
        puffRequest.headers = new HashMap<>(publicHeaders);
        puffRequest.returnType = Bitmap.class.getName();
        puffRequest.param = mapParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, puffRequest);
        return task;
    }

    public HttpRequestTask requestPostString(String url, String jsonParam, HttpResultCallback callback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start jsonParam ----" + jsonParam);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.url = url;
        jsonRequest.method = "POST";
        jsonRequest.headers = new HashMap<>(publicHeaders);
        jsonRequest.returnType = String.class.getName();
        jsonRequest.param = jsonParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonRequest);
        return task;
    }

    /**
     * Same form POST as the HttpResultCallback overload; the callback's type selects which
     * HttpRequestTask constructor is used.
     */
    public HttpRequestTask requestPostString(String url, Map<String,String> mapParam, HttpResultOnHeaderCallback callback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start mapParam ----" + mapParam);
        FormRequest puffRequest = new FormRequest();
        puffRequest.url = url;
        puffRequest.method = "POST";
        puffRequest.headers = new HashMap<>(publicHeaders);
        puffRequest.returnType = String.class.getName();
        puffRequest.param = mapParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, puffRequest);
        return task;
    }

    /**
     * Same JSON POST as the HttpResultCallback overload, differing only in the callback type
     * handed to HttpRequestTask.
     */
    public HttpRequestTask requestPostString(String url, String jsonParam, HttpResultOnHeaderCallback callback) {
        MADPLogger.d("MADP HTTP", "request post string start url ----" + url);
        MADPLogger.d("MADP HTTP", "request post string start jsonParam ----" + jsonParam);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.url = url;
        jsonRequest.method = "POST";
        jsonRequest.headers = new HashMap<>(publicHeaders);
        jsonRequest.returnType = String.class.getName();
        jsonRequest.param = jsonParam;
        HttpRequestTask task = new HttpRequestTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonRequest);
        return task;
    }


}
