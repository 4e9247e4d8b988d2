/*
 * Shows a live camera preview and takes one photo with it. The camera is opened in onResume, front
 * or back facing according to the extra, and released in onPause, so it is held only while the
 * screen is in the foreground. The preview is started by whichever comes second: onResume finding
 * a valid surface, or surfaceCreated finding an open camera. A shutter tap writes the picture's
 * JPEG bytes to a "photo" folder under the app's external files directory, then finishes with the
 * file path, or with RESULT_CANCELED if the write fails.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melvitix.tech.madp.R;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.LogU;
import com.elsario.base.view.CentralToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义相机：预览后拍一张照片，存为JPEG文件，以RESULT_OK返回文件路径(extra "image")；
 * 取消或相机不可用时RESULT_CANCELED。extra EXTRA_FRONT_CAMERA为true时用前置摄像头。
 */
public class CustomCameraActivity extends BaseCommonActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CustomCameraActivity";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_FRONT_CAMERA = "frontCamera";

    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        SurfaceView preview = findViewById(R.id.sv_preview);
        holder = preview.getHolder();
        holder.addCallback(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(v);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause releases it. If no camera has the wanted
        // facing, or it fails to open, the screen ends at once with RESULT_CANCELED.
        camera = openCamera(getIntent().getBooleanExtra(EXTRA_FRONT_CAMERA, false));
        if (camera == null) {
            CentralToast.showToast(this, "相机不可用");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // When the surface already exists, for example after a pause that kept it, surfaceCreated
        // won't fire again, so the preview is started here. Otherwise surfaceCreated starts it
        // once the surface is made.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing frees the camera for other apps. Setting it to null turns startPreview and
        // takePhoto into no-ops until onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogU.e(TAG, "preview: " + e.getMessage());
        }
    }

    private void takePhoto(final View button) {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap can't call takePicture again while this picture is pending. It
        // is never re-enabled because the callback always finishes the activity.
        button.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                File dir = new File(getExternalFilesDir(null), "photo");
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try {
                    // mkdirs failing is turned into an IOException, so a missing folder that can't
                    // be created ends as RESULT_CANCELED, the same as a failed write.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        // Closed in finally so the file handle is released even when write throws.
                        out.close();
                    }
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE, file.getAbsolutePath()));
                } catch (IOException e) {
                    LogU.e(TAG, "save photo: " + e.getMessage());
                    setResult(RESULT_CANCELED);
                }
                // Reached on both the success and the failure path, so the caller always gets
                // exactly the result set just above.
                finish();
            }
        });
    }

    private static Camera openCamera(boolean front) {
        // Scans camera ids in order and stops at the first one with the wanted facing. If opening
        // that one throws, null is returned and no other camera with the same facing is tried.
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    LogU.e(TAG, "open camera " + i + ": " + e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }
}
