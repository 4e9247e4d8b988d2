/*
 * Records a short microphone clip when the web page asks, and sends it back as Base64 text with a
 * digest. Each call first requests RECORD_AUDIO. Once it is granted, a recorderStatus of "start"
 * prepares a fresh file and starts the recorder, while any other value, or none, stops recording
 * and replies. The recorder, the directory and the latest callback live in fields, so the stop
 * call must reach the same handler object as the start call. A clip that reaches the ten-second
 * limit is stopped and sent on its own.
 */
package com.melvitix.iap.jsbridge;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.MD5Util;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.IOSDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class RecorderBridgeHandler extends BaseBridgeHandler {

    private final String TAG = "RecorderBridgeHandler";
    private MediaRecorder mMediaRecorder;
    private String filepath;
    /**
     * The name is fixed and reused on every start, so each new recording replaces the previous
     * file.
     */
    private String audioFileName = "audio_check.wav";
    /**
     * Every call overwrites this, the stop call included, so cancelRecord replies through
     * whichever callback arrived last.
     */
    private CallBackFunction mCallBackFunction;

    @Override
    public void handler(final String data, CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
        LogU.d("调用插件：recorder s:" + data);
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // This runs only after the permission is granted, so a stop request also passes
                // the permission check first.
                JSONObject obj = (JSONObject) JSON.parse(data);
                String status = obj.getString("recorderStatus");
                if (status != null && status.equals("start")) {
                    getPath();
                } else {
                    cancelRecord(true);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Only a denial with always-deny set shows the settings dialog; an ordinary denial
                // shows nothing and sends no reply.
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                    IOSDialog iosDialog = new IOSDialog();
                    iosDialog.init("请开启录音权限", "去开启", "取消", "录音功能已关闭，您可以通过系统设置重新开启", false);
                    iosDialog.setContentGravity(Gravity.CENTER);
                    iosDialog.setListener(new IOSDialog.OnTipsClickListener() {
                        @Override
                        public void onClickOK() {
                            // Opens this app's own settings page, built from a package: URI, where
                            // the user can turn the microphone back on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    iosDialog.showAllowingStateLoss(mActivity.getFragmentManager(), "DIALOG_PERMISSION_SETTING");
                }
            }
        }, 10027, "“示例应用”想访问您的麦克风权限", "用于进行远程面签和声纹设置等功能", "android.permission.RECORD_AUDIO");
    }

    /**
     * This is the only place filepath is assigned. It points to an audio folder under the
     * app-specific external files directory, and the method then makes sure an empty file exists
     * at the fixed name before recording starts.
     */
    private void getPath() {
        //录音文件目录
        filepath = mActivity.getExternalFilesDir(null) + "/audio";
        File audioDir = new File(filepath);
        // 检测是否存在, 目录不存在则创建
        if (!audioDir.exists()) {
            boolean bool = audioDir.mkdirs();
            LogU.d(TAG, "----mkdirs:---" + bool);
        }
        File audioPath = new File(filepath, audioFileName);
        // Deleting first lets createNewFile below return true. If the delete fails, the file still
        // exists, the check below is false and nothing is recorded.
        if (audioPath.exists()) {
            audioPath.delete();
        }
        // 创建文件
        if (audioDir.exists() && !audioPath.exists()) {
            try {
                boolean createSuccess = audioPath.createNewFile();
                // Recording starts only when this call created the file; on false or IOException
                // this path sends no reply.
                if (createSuccess) {
                    startRecord();
                }
                LogU.d(TAG, "createSuccess:" + createSuccess + "----audioPath:" + audioPath.getPath() + "---" + audioPath.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new recorder on each start. The setters below follow the MediaRecorder state
     * machine: audio source before output format, format before encoder and output file, all of
     * them before prepare, and prepare before start.
     */
    private void startRecord() {
        mMediaRecorder = new MediaRecorder();
        //注意这几个方法的顺序！！！！！
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // reset returns the recorder to idle, but the field still refers to it, so a later
                // stop throws and is caught in cancelRecord before release.
                if (mr != null) {
                    mr.reset();
                }
            }
        });
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                LogU.d(TAG, "----onInfo:---录制达最大时长或者最大文件大小限制");
                // Only a maximum duration is set, so here the duration limit is what fires.
                // Passing false tells the page the clip ended on the limit and not on its own stop
                // request.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                        || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    cancelRecord(false);
                }
            }
        });
        //0.设置声音来源
        //麦克风：MediaRecorder.AudioSource.MIC
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //1.设置输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //2.设置编码
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        // The value is in milliseconds: 10000 ms caps each clip at 10 seconds, after which onInfo
        // above ends it.
        mMediaRecorder.setMaxDuration(10000);
        //3.设置输出文件
        mMediaRecorder.setOutputFile(filepath + "/" + audioFileName);
        //4.准备
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*取消录音*/
    private void cancelRecord(boolean state) {
        // state is true when the page asked to stop and false when the length limit ended the
        // clip. The recorder is null when nothing was started or after an earlier stop, and the
        // file is still read and returned in that case.
        if (null != mMediaRecorder) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                // stop throws if the recorder never started or was reset after an error. Catching
                // it lets release still free the recorder, and clearing the field makes a repeated
                // stop skip this block.
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        //将录音文件转换成base64
        String base64 = convertToBase64(filepath + "/" + audioFileName);
        String md5 = null;
        try {
            // If computing the digest throws IOException, the catch below takes it and no reply is
            // sent.
            md5 = MD5Util.getFileMD5String(new File(filepath + "/" + audioFileName));
            JSONObject obj = new JSONObject();
            obj.put("state", state);
            obj.put("content", base64);
            obj.put("md5str", md5);
            BridgeHandlerHelper.handlerSuccess(mCallBackFunction, obj);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file into memory in 4096-byte chunks until read returns -1, then encodes it.
     * Every 3 bytes become 4 characters, so a 3000-byte file gives 4000 characters, and
     * Base64.DEFAULT also inserts line breaks.
     */
    private String convertToBase64(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read;
            while ((read = fileInputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, read);
            }
            String base64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            return base64;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any IOException, such as a missing file, gives null.
        return null;
    }
}
