/*
 * Saves an image to the external DCIM/Camera folder under a timestamp file name, then calls
 * scanPhotoDir on that folder. The request's type picks the source: "base64" decodes the filePath
 * string itself as image bytes, while any other or empty type treats filePath as a link. http and
 * https links are downloaded with the optional header object, and any other value is decoded as a
 * local file. FileUtils writes the decoded bitmap and the JS callback reports whether the write
 * succeeded; replies from the download path are sent on the UI thread.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.http.request.ICallBack;
import com.melvitix.miniprogram.sdk.http.request.ResponseExceptionInfo;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

public class SaveImageToPhotosHandler extends BaseBridgeHandler {
    /**
     * The default type when the request gives none; it is never compared, since every type other
     * than base64 takes the link branch.
     */
    private static final String TYPE_LINK = "link";
    private static final String TYPE_BASE64 = "base64";

    @Override
    public void handler(final String data, final CallBackFunction function) {
        LogUtils.d(SaveImageToPhotosHandler.class, "data:"+data);
        String filePath = JsonParseUtils.parseJsonToStr("filePath", data);
        String type = JsonParseUtils.parseJsonToStr("type", data);
        JSONObject headerObj = JsonParseUtils.parseJsonToObj("header", data);
        if(type == null || type.isEmpty()){
            type = TYPE_LINK;
        }
        final String imageType;
        // The extension is kept only for paths ending in .jpg, .png or .webp, matched
        // case-sensitively: "a/b.png" gives "png", while "a/b.JPG", a URL with a query string, or
        // a base64 payload all fall back to "jpg".
        if(filePath != null && (filePath.endsWith(".jpg")||filePath.endsWith(".png")||filePath.endsWith(".webp"))){
            imageType = filePath.substring(filePath.lastIndexOf(".")+1);
        }else{
            imageType = "jpg";
        }
        // The file name is the current time in milliseconds plus the chosen extension, e.g.
        // ".../DCIM/Camera/<millis>.png".
        String path = Environment.getExternalStorageDirectory()+
                "/DCIM/Camera/"+System.currentTimeMillis()+"."+imageType;
        if(TYPE_BASE64.equals(type)){
            // In base64 mode filePath holds the encoded image itself, not a path.
            byte[] bytes = AESEncryptor.base64DecodeToBytes(filePath);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            boolean status = FileUtils.saveImageToSDCard(bitmap,path,imageType);
            function.onCallBack(status?JsCallback.success():JsCallback.failed());
        }else{
            if(filePath != null){
                if(filePath.startsWith("http://")||filePath.startsWith("https://")){
                    // The download runs asynchronously, so handler returns before the image is
                    // saved and the reply comes later from this callback.
                    HttpClient.getInstance().downloadFile(filePath, headerObj,
                            new ICallBack() {
                        @Override
                        public void onFailed(Call call, IOException e) {
                            // Download failures carry only errMsg and no errNo.
                            JSONObject json = JsCallback.getJsonObject();
                            if (e instanceof ConnectException) {
                                json.put("errMsg", "服务器连接异常");
                            } else if (e instanceof SocketTimeoutException) {
                                json.put("errMsg", "请求超时");
                            } else {
                                json.put("errMsg", "服务器请求异常");
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    function.onCallBack(JsCallback.failed(json));
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Call call, Response response) {
                            JSONObject json = JsCallback.getJsonObject();
                            try {
                                // A status outside 200-299 becomes a failure with code 6003, built
                                // by ResponseExceptionInfo.
                                if(response.isSuccessful()){
                                    InputStream inputStream = response.body().byteStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    // The response is closed once decodeStream has read the
                                    // stream.
                                    response.close();
                                    if(bitmap != null){
                                        // The file write happens on the callback's thread; only
                                        // the folder scan and the reply are moved to the UI
                                        // thread.
                                        boolean status = FileUtils.saveImageToSDCard(bitmap,path,imageType);
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FileUtils.scanPhotoDir(mActivity,path.substring(0,path.lastIndexOf("/")));
                                                function.onCallBack(status?JsCallback.success():JsCallback.failed());
                                            }
                                        });
                                    }
                                }else{
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                function.onCallBack(JsCallback.
                                                        failed(ResponseExceptionInfo.setErrorInfoToJs(response, 6003, "保存失败")));
                                            } catch (Exception e) {
                                                throw new RuntimeException(e);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any exception while reading, decoding or saving is reported as
                                // errNo 1001.
                                json.put("errMsg", "写入文件异常");
                                json.put("errNo", 1001);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        function.onCallBack(JsCallback.failed(json));
                                    }
                                });
                            }
                        }
                    });
                }else{
                    // Any filePath that is not an http or https link is read as a local file path.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    if(bitmap != null){
                        boolean status = FileUtils.saveImageToSDCard(bitmap,path,imageType);
                        function.onCallBack(status?JsCallback.success():JsCallback.failed());
                    }
                }
            }
        }
        // The folder is taken by cutting at the last slash, so ".../DCIM/Camera/<millis>.jpg"
        // gives ".../DCIM/Camera"; this scan runs right after the chosen branch has started, and
        // the download callback scans the folder again after writing.
        FileUtils.scanPhotoDir(mActivity,path.substring(0,path.lastIndexOf("/")));
    }
}
