/*
 * Runs a Megvii face liveness check and uploads the recorded video to the app's backend.
 * startDetect copies the bundled model out of assets, starts detection with the given biz token,
 * and reports the outcome through KSFaceResultCallBack; along the way the SDK's liveness-file
 * callback stores its path in mPath. upLoadFile reads that shared mPath, so it only finds files
 * after that callback has fired. For each video file it first requests a form token and then posts
 * the file as Base64, reporting through UploadResultCallBack from inside the network callbacks.
 */
package com.miravex.tencentface;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.megvii.lv5.sdk.result.LivenessFileResult;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class MegLiveHelper {

    /**
     * Lazily created shared instance; keeping one object is what lets mPath, set during detection,
     * reach a later upLoadFile call.
     */
    private static MegLiveHelper instance;
    private static final String HOST = "https://api.megvii.com";
    /**
     * Absolute path of the copied model, or null when saveAssets fails; handed to the SDK config
     * as is.
     */
    String modelPath;
    /**
     * Liveness file path from onLivenessFileCallback; null until that callback runs, and read by
     * upLoadFile.
     */
    String mPath;

    /**
     * Creates the instance on the first call without any locking.
     */
    public static MegLiveHelper getInstance() {
        if (instance == null) {
            instance = new MegLiveHelper();
        }
        return instance;
    }

    public void startDetect(Context context, String token, final KSFaceResultCallBack ksFaceResultCallBack) {
        // The model is copied again on every detection start, overwriting the earlier copy.
        modelPath = saveAssets(context, "faceidmodel.bin", "model");
        LogU.d("token----:" + (TextUtils.isEmpty(token) ? "empty" : "set"));
        MegLiveDetectConfig megLiveDetectConfig = new MegLiveDetectConfig();
        megLiveDetectConfig.setBizToken(token);
        megLiveDetectConfig.setHost(HOST);
        megLiveDetectConfig.setMute(false);
        megLiveDetectConfig.setModelPath(modelPath);
        megLiveDetectConfig.setMediaProjection(null);
        MegLiveManager.getInstance().startDetect(context, megLiveDetectConfig, new MegLiveDetectListener() {
            @Override
            public void onPreDetectFinish(int errorCode, String errorMessage) {
                LogU.e("faceidv5", "onPreDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);

            }

            @Override
            public void onDetectFinish(int errorCode, String errorMessage, String bizToken) {
                LogU.e("faceidv5", "onDetectFinish : errorCode=" + errorCode + ",errorMessage=" + errorMessage);

                // Only error code 1000 is success; both branches send the same JSON shape, for
                // example {"bizToken":t,"errorMessage":m,"isSuccess":"YES"} to onSuccess, and "NO"
                // with onError otherwise.
                if (errorCode == 1000) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bizToken",bizToken);
                    jsonObject.put("errorMessage",errorMessage);
                    jsonObject.put("isSuccess","YES");
                    ksFaceResultCallBack.onSuccess(jsonObject);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bizToken",bizToken);
                    jsonObject.put("errorMessage",errorMessage);
                    jsonObject.put("isSuccess","NO");
                    ksFaceResultCallBack.onError(jsonObject);
                }
            }

            @Override
            public void onLivenessFileCallback(String livenessFilePath) {
                mPath = livenessFilePath;
                LogU.e("faceidv5", "onLivenessFileCallback : livenessFilePath=" + livenessFilePath);

            }

            @Override
            public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {
                LogU.e("onLivenessLocalFileCallBack", "megliveLocalFileInfo:" + megliveLocalFileInfo.getScreenFilePath()
                        + " --getFilePath " + megliveLocalFileInfo.getFilePath());
            }
        });
    }

    /**
     * Copies the asset fileName into the "megvii" external files directory under destPath and
     * returns the absolute path, or null if the directory can't be made or the copy throws;
     * ("faceidmodel.bin","model") gives .../megvii/model/faceidmodel.bin.
     */
    public String saveAssets(Context context, String fileName, String destPath) {
        String path;
        File file = null;
        if (Build.VERSION.SDK_INT >= 8)
            file = new File(context.getExternalFilesDir("megvii"), destPath);
        // An existing directory is reused; mkdirs also creates missing parent directories.
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        file = new File(file, fileName);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Copies in 1024-byte chunks and writes only the bytes read, so a final short chunk is
            // not padded.
            byte[] buffer = new byte[1024];
            out = new FileOutputStream(file);
            //assets下的文件名
            in = context.getAssets().open(fileName);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whether or not the copy worked; a failing close is only
            // printed and does not change the returned value.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Unpacks the files at mPath with key through the SDK, then starts a separate token-and-upload
     * sequence for each file typed "video", so the callback can fire once per video and other file
     * types are only logged.
     */
    public void upLoadFile(Context context, String key, String KsBizSeqNo, UploadResultCallBack uploadResultCallBack) {
        LivenessFileResult reslut = MegLiveManager.getInstance().getLivenessFiles(mPath, key);
        for (int i = 0; i < reslut.getLivenessFiles().length; i++) {
            LogU.e("getFilePath :" + reslut.getLivenessFiles()[i].getPath() + "----getFileType:" + reslut.getLivenessFiles()[i].getFileType());
            if (reslut.getLivenessFiles()[i].getFileType().equals("video")) {
                LogU.e("getFilePath  isScreenRecord:" + reslut.getLivenessFiles()[i].getPath());
                doCallBack(context, reslut.getLivenessFiles()[i].getPath(), KsBizSeqNo, uploadResultCallBack);
            }
        }
    }

    /**
     * Two chained requests: the token call must return RespCode "000000" and a non-null _tokenName
     * before the upload form is built; any other token response gives onError("error"), and
     * network failures pass their error object through.
     */
    private void doCallBack(Context context, final String filepath, final String KsBizSeqNo, final UploadResultCallBack uploadResultCallBack) {
        NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-pcommon.genTokenJson.do", null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                if (jsonObject.get("RespCode").equals("000000") && jsonObject.get("_tokenName") != null) {
                    // The empty-path check happens only after the token request succeeds, and
                    // reports onError with an empty string.
                    if (TextUtils.isEmpty(filepath)) {
                        uploadResultCallBack.onError("");
                        return;
                    }
                    String token = jsonObject.get("_tokenName").toString();
                    Map<String, String> map = new HashMap<>();
                    map.put("FileType", "VEDIO");
                    map.put("SceneType", "FACE");
                    map.put("FileName", KsBizSeqNo+".mp4");
                    // The whole video is read into memory and encoded here; if reading fails
                    // convertToBase64 returns null and that null goes into the form.
                    map.put("BaseFile", convertToBase64(filepath));
                    map.put("RefNo", UserInfo.getInstance().getCifSeq());
                    map.put("_tokenName", token);

                    NetWorkUtil.getInstance(context).requestPost("/pmobile/mobile-ploan.FileUpload.do", map, new NetWorkUtil.ResultCallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            JSONObject jsonObject1 = (JSONObject) obj;
                            // Comparing from the constant means a missing RespCode counts as
                            // failure instead of throwing.
                            if ("000000".equals(jsonObject1.getString("RespCode"))) {
                                jsonObject1.getJSONObject("RespDataMap");
                                uploadResultCallBack.onSuccess(jsonObject1);
                            } else {
                                uploadResultCallBack.onError(jsonObject1);
                            }
                        }

                        @Override
                        public void onError(int code, Object errorMsg) {
                            LogU.d("onError：code:" + code + "---errorMsg:" + errorMsg.toString());
                            uploadResultCallBack.onError(errorMsg);
                        }
                    });
                } else {
                    uploadResultCallBack.onError("error");
                }
            }

            @Override
            public void onError(int code, Object errorMsg) {
                uploadResultCallBack.onError(errorMsg);
            }
        });
    }

    /**
     * Reads the file fully into a byte array and Base64-encodes it, using java.util.Base64 from
     * API 26 and android.util.Base64 with NO_WRAP before that, so neither result has line breaks;
     * 3 input bytes give 4 characters, and an IOException gives null.
     */
    private String convertToBase64(String filepath) {
        try {
            File file = new File(filepath);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                arrayOutputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            arrayOutputStream.close();

            byte[] byteArray = arrayOutputStream.toByteArray();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getEncoder().encodeToString(byteArray);
            }
            return android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Receives the upload outcome: onSuccess gets the full upload response, onError gets the
     * failed response, a network error object, "error" or "".
     */
    public interface UploadResultCallBack {
        void onSuccess(Object obj);
        void onError(Object errorMessage);
    }


    /**
     * Receives the detection outcome as a JSONObject holding bizToken, errorMessage and isSuccess.
     */
    public interface KSFaceResultCallBack {
        void onSuccess(Object obj);
        void onError(Object errorMessage);
    }
}
