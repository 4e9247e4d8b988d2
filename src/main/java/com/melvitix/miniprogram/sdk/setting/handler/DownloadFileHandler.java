/*
 * Downloads a URL into a file under the external Download folder and tells the page the saved
 * absolute path. After storage permission is granted, handler builds the target from the optional
 * filePath sub-folder and fileName. It refuses any target whose canonical path leaves the Download
 * folder, then removes an existing file of that name. download sends a GET, or a POST for any
 * other method. The response callbacks write the body, and every answer to the page is posted
 * through runOnUiThread; error answers carry errNo and errMsg.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.Manifest;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;
import com.melvitix.miniprogram.sdk.http.request.ResponseExceptionInfo;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.IPermissionListener;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 开放接口 - 下载资源
 */
public class DownloadFileHandler extends BaseBridgeHandler {
    /**
     * Both storage permissions must be granted before any path is built or any request is sent.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(DownloadFileHandler.class, "data:" + data);
        String url = JsonParseUtils.parseJsonToStr("url", data);
        // Passed to the HTTP client as its timeout in milliseconds.
        int timeout = JsonParseUtils.parseJsonToInt("timeout", data);
        String filePath = JsonParseUtils.parseJsonToStr("filePath", data);
        JSONObject headerJson = JsonParseUtils.parseJsonToObj("header", data);
        String method = JsonParseUtils.parseJsonToStr("method", data);
        String dataStr = JsonParseUtils.parseJsonToStr("data", data);
        String fileName = JsonParseUtils.parseJsonToStr("fileName", data);

        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                String fileDir;
                // With no filePath, the file goes straight into Download. Otherwise filePath names
                // a sub-folder: for example, "docs/2" gives <external storage>/Download/docs/2.
                if (filePath == null || filePath.isEmpty()) {
                    fileDir = Environment.getExternalStorageDirectory() + "/Download";
                } else {
                    fileDir = Environment.getExternalStorageDirectory() + "/Download" + File.separator + filePath;
                }
                File fileFolder = new File(fileDir);
                File baseFolder = new File(Environment.getExternalStorageDirectory() + "/Download");
                File saveFile = new File(fileDir, fileName);
                // Canonical paths resolve ".." segments and symbolic links, so a filePath such as
                // "../x", or a fileName containing "../", is refused before any folder is created
                // or file deleted.
                if (!isWithin(baseFolder, fileFolder) || !isWithin(baseFolder, saveFile)) {
                    function.onCallBack(JsCallback.failed());
                    return;
                }
                if (!fileFolder.getParentFile().exists()) {
                    fileFolder.getParentFile().mkdirs();
                }
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                // An existing file is removed so the new body replaces it. A directory with that
                // name is left in place; opening it for writing then throws, which the catch in
                // success reports as errNo 1001.
                if (saveFile.exists()) {
                    if (saveFile.isFile()) {
                        saveFile.delete();
                    }
                }
                download(timeout, url, method, headerJson, dataStr, saveFile, function);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                function.onCallBack(JsCallback.failed());
            }
        }, permissions);

    }

    /**
     * Returns true when target is base itself or lies inside it. Appending the separator stops a
     * sibling such as "Download2" from matching "Download" by prefix. An IOException while
     * resolving either path counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the exact string "GET" selects a GET. Null, "get" or "POST" all go to downloadFilePost,
     * with data as the request body.
     */
    private void download(int timeout, String url, String method, JSONObject headJson, String data, File saveFile, CallBackFunction function) {
        if ("GET".equals(method)) {
            HttpClient.getInstance().timeOutMillis(timeout).downloadFile(url, headJson, new ICallBack() {
                @Override
                public void onFailed(Call call, IOException e) {
                    fail(e, function);
                }

                @Override
                public void onSuccess(Call call, Response response) {
                    success(response, saveFile, function);
                }
            });
        } else {
            HttpClient.getInstance().timeOutMillis(timeout).downloadFilePost(url, headJson, data, new ICallBack() {
                @Override
                public void onFailed(Call call, IOException e) {
                    fail(e, function);
                }

                @Override
                public void onSuccess(Call call, Response response) {
                    success(response, saveFile, function);
                }
            });
        }
    }

    /**
     * Copies the response body into saveFile in 10240-byte chunks and answers the page through
     * runOnUiThread.
     */
    private void success(Response response, File saveFile, CallBackFunction function) {
        try {
            JSONObject jsonObject = JsCallback.getJsonObject();
            // isSuccessful covers status codes 200 to 299. Any other status skips writing and
            // reports errNo 6002, with details from ResponseExceptionInfo.
            if (response.isSuccessful()) {
                // try-with-resources closes both streams even when a read or write fails. The
                // exception then reaches the outer catch.
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
                    byte[] buffer = new byte[10240];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }
                }
                jsonObject.put("filePath", saveFile.getAbsolutePath());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = JsCallback.success(jsonObject);
                        function.onCallBack(result);
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject error = ResponseExceptionInfo.setErrorInfoToJs(response, 6002, "下载失败");
                            String result = JsCallback.failed(error);
                            function.onCallBack(result);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            // On this error path, the response is closed after the failure has
                            // been sent.
                            response.close();
                        }
                    }
                });

            }

        } catch (Exception e) {
            // Any exception from opening, reading or writing ends here and is reported as errNo
            // 1001.
            JSONObject errorObj = JsCallback.getJsonObject();
            errorObj.put("errMsg", "写入文件异常");
            errorObj.put("errNo", 1001);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    function.onCallBack(JsCallback.failed(errorObj));
                }
            });
            LogUtils.d(DownloadFileHandler.class, "write file error:" + e);
        }
    }

    /**
     * Maps the network exception to an error code: ConnectException gives 5001,
     * SocketTimeoutException gives 5002, and anything else gives 5000.
     */
    private void fail(IOException e, CallBackFunction function) {
        JSONObject jsonObject = JsCallback.getJsonObject();
        if (e instanceof ConnectException) {
            jsonObject.put("errMsg", "服务器连接异常");
            jsonObject.put("errNo", 5001);
        } else if (e instanceof SocketTimeoutException) {
            jsonObject.put("errMsg", "请求超时");
            jsonObject.put("errNo", 5002);
        } else {
            jsonObject.put("errMsg", "请求失败");
            jsonObject.put("errNo", 5000);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                function.onCallBack(JsCallback.failed(jsonObject));
            }
        });
    }
}
