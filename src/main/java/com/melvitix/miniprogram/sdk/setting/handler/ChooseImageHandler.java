/*
 * Handles the bridge call for picking images. After storage permission is granted, it opens the
 * system camera when the only source is "camera", and otherwise opens the Matisse gallery picker.
 * It answers from onActivityResult with file paths. The callback, the camera output Uri and its
 * file path are kept in fields between the launch and the result, so each new request replaces the
 * previous one's state. Both result branches answer with the same shape: tempFiles and
 * tempFilePaths hold the same list of path strings. A denied permission answers with a failure at
 * once.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.picture.Matisse;
import com.melvitix.miniprogram.sdk.picture.MimeType;
import com.melvitix.miniprogram.sdk.picture.engine.impl.GlideEngine;
import com.melvitix.miniprogram.sdk.picture.internal.entity.CaptureStrategy;
import com.melvitix.miniprogram.sdk.setting.JsCallback;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.FileUtils;
import com.melvitix.miniprogram.sdk.utils.IPermissionListener;
import com.melvitix.miniprogram.sdk.utils.JsonParseUtils;
import com.melvitix.miniprogram.sdk.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;
import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 接口 - 选择图片
 */
public class ChooseImageHandler extends BaseBridgeHandler {

    /**
     * Callback of the latest request. It is set at the very start of handler so that permission
     * denials and both result branches all reach it.
     */
    private CallBackFunction imageCallback;
    /**
     * Location the camera is told to write the photo to. It is read back in onActivityResult to
     * decode the image.
     */
    private Uri imageUri;
    /**
     * Plain file path behind imageUri, which is what the page receives as the camera result.
     */
    private String imagePath;

    /**
     * Request code under which the Matisse picker result returns.
     */
    public static final int CHOOSE_IMAGE_CODE = 200;
    /**
     * Request code under which the system camera result returns.
     */
    public static final int REQUEST_CODE_CAMERA = 300;
    /**
     * The camera permission is requested separately inside takeCamera, after the storage
     * permissions have already been granted.
     */
    private String[] openCameraPermission = {
            Manifest.permission.CAMERA
    };
    private String[] chooseImagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void handler(String data, CallBackFunction function) {
        imageCallback = function;
        // The count becomes Matisse's maxSelectable limit.
        int count = JsonParseUtils.parseJsonToInt("count", data);
        List sourceTypeList = JsonParseUtils.parseJsonToArray("sourceType", data);
        List sizeTypeList = JsonParseUtils.parseJsonToArray("sizeType", data);
        // These string forms are used only in the log line below. The lists themselves are passed
        // on to chooseImage.
        String sourceType = String.valueOf(sourceTypeList);
        String sizeType = String.valueOf(sizeTypeList);
        LogUtils.d(ChooseImageHandler.class, "count:" + count + "  sourceTypeList:" + sourceType + "  sizeTypeList:" + sizeType);
        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                chooseImage(sourceTypeList, sizeTypeList, count);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                imageCallback.onCallBack(JsCallback.failed());
            }
        }, chooseImagePermissions);
    }

    /**
     * 使用Matisse 三方库 进行图片选择
     *
     * @param sourceType 图片来源
     * @param sizeType   图片尺寸类型
     * @param count      最多可选数量
     */
    private void chooseImage(List<String> sourceType, List<String> sizeType, int count) {
        //如果选择了拍照 就用系统的拍照 其余的用Matisse
        if (sourceType.size() == 1 && sourceType.contains("camera")) {
            takeCamera();
        } else {
            // With exactly two sources, the Matisse grid also offers a capture button. With one
            // non-camera source, an empty list or more than two entries, the grid shows the
            // gallery only.
            boolean isSelectPicture = sourceType.size() == 2;
            // Configures the picker for images only, with numbered selection, portrait
            // orientation, thumbnails at 0.85 scale and an original-size option capped by
            // maxOriginalSize(5). Both listeners only log. The selection comes back under
            // CHOOSE_IMAGE_CODE.
            Matisse.from(mActivity)
                    .choose(MimeType.ofImage(), false)
                    .countable(true)
                    .capture(isSelectPicture)
                    .captureStrategy(new CaptureStrategy(true, "com.melvitix.miniprogram.box.fileprovider", "temp"))
                    .maxSelectable(count)
                    .gridExpectedSize(mActivity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .setOnSelectedListener((uriList, pathList) -> {
                        LogUtils.d("onSelected: pathList=" + pathList + "  uriList:" + uriList);
                    })
                    .showSingleMediaType(true)
                    .originalEnable(true)
                    .maxOriginalSize(5)
                    .autoHideToolbarOnSingleTap(true)
                    .setOnCheckedListener(isChecked -> {
                        LogUtils.d("onCheck: isChecked=" + isChecked);
                    })
                    .forResult(CHOOSE_IMAGE_CODE);
        }
    }

    /**
     * Asks for the camera permission, then builds a timestamped .jpg path under the app's
     * files/temp folder. It starts the system capture activity with that location as EXTRA_OUTPUT,
     * so the photo is written to a known file instead of coming back inside the result Intent.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void takeCamera() {
        PermissionUtils.getInstance().requestPermission(mActivity, new IPermissionListener() {
            @Override
            public void onGranted() {
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 这里是设置拍照后图片保存地址
                imagePath = mActivity.getFilesDir() + "/temp/" + System.currentTimeMillis() + ".jpg";
                File photoFile = new File(imagePath);
                // The temp folder may not exist on first use, and the camera app cannot write into
                // a missing directory.
                if (!photoFile.getParentFile().exists()) {
                    photoFile.getParentFile().mkdirs();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//                通过7.0内容分享
                    imageUri = FileProvider.getUriForFile(mActivity, "com.melvitix.miniprogram.box.fileprovider", photoFile);
                    List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        mActivity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    // Below API 24, a plain file Uri is accepted by the camera app.
                    imageUri = Uri.fromFile(photoFile);
                }
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mActivity.startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);

            }

            @Override
            public void onDenied(List<String> deniedList) {
                imageCallback.onCallBack(JsCallback.failed());
            }
        }, openCameraPermission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_IMAGE_CODE:
                // A null Intent from the picker is answered as a failure.
                if (data != null) {
                    Matisse.obtainResult(data);
                    // The same path list goes under both keys.
                    List<String> pathList = Matisse.obtainPathResult(data);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tempFiles", pathList);
                    jsonObject.put("tempFilePaths", pathList);
                    imageCallback.onCallBack(JsCallback.success(jsonObject));
                } else {
                    imageCallback.onCallBack(JsCallback.failed());
                }
                break;
            // The photo is read from imageUri, not from data, because EXTRA_OUTPUT told the camera
            // where to write it. The resultCode is not checked here.
            case REQUEST_CODE_CAMERA:
                Bitmap bitmap = null;
                try {
                    // Any decoding exception is rethrown as a RuntimeException rather than
                    // answered through the callback.
                    bitmap = FileUtils.getBitmapFormUri(mActivity, imageUri, 100, 200);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                if (bitmap != null) {
                    String result = AESEncryptor.base64Encode(FileUtils.bitmap2Bytes(bitmap));
                    List<String> resultList = new ArrayList<>();
                    resultList.add(result);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        List<String> pathList = new ArrayList<>();
                        // The page receives the saved file path, not the decoded image bytes.
                        pathList.add(imagePath);
                        jsonObject.put("tempFiles", pathList);
                        jsonObject.put("tempFilePaths", pathList);
                        imageCallback.onCallBack(JsCallback.success(jsonObject));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    imageCallback.onCallBack(JsCallback.failed());
                }
                break;
            // Other request codes are ignored.
            default:
                break;
        }
    }
}
