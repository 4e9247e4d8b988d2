/*
 * Runs a single Android camera as a frame source. It opens a camera by id, binds it to a
 * TextureView, picks preview and picture sizes, and installs a preview callback. On every preview
 * frame the callback may do two things. It turns one requested frame into a JPEG file and reports
 * the path to a callback. While running is set, it converts, rotates or crops each frame into an
 * I420 buffer and hands it to the frame listener. The object is driven by a fixed order of calls:
 * setTextureView, then start or the surface-available event to open the camera and start preview,
 * then resume to begin delivery, and stop or release to close the camera.
 */
package com.altevan.fhcommon.ppt;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.TextureView;
import android.view.View;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.api.FrameCapture;
import com.altevan.fhcommon.bean.FHFileDirUtil;
import com.altevan.fhcommon.bean.FHLog;
import com.altevan.fhcommon.bean.FrameData;
import com.altevan.fhcommon.recorder.PreviewController;
import com.altevan.fhcommon.params.FHCommonParams;
import com.altevan.fhcommon.params.AlteVanParams;
import com.altevan.fhcommon.utils.YuvUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CameraSource implements PreviewController {
    /**
     * Cleared by release; it is not assigned anywhere in this class.
     */
    public static CameraSource instance;
    FrameCapture.FrameListener frameListener;
    TextureView textureView;
    /**
     * Tag attached to every delivered FrameData. It is kept in step with cameraId: 1 gives the
     * front label, anything else the back label.
     */
    String cameraLabel = "from_camera_front";
    /**
     * Set by setCallback and cleared by the preview callback, so each request produces at most one
     * JPEG.
     */
    boolean captureRequested = false;
    /**
     * Default 1280x720 preview target. applyPreviewParams raises it to 1920x1080 when the video
     * quality setting is 10.
     */
    int previewHeight = 720;
    int previewWidth = 1280;
    /**
     * Rotation in degrees applied to portrait frames: 270 for camera id 1 and 90 otherwise. A
     * value of 270 also selects the mirror and crop paths in the frame callback.
     */
    int orientation = 270;
    FHBusiCallBack callback;
    boolean running = false;
    /**
     * Facing value of each camera index, refilled on every openCamera.
     */
    private List<Integer> cameraFacings = new ArrayList<>();
    private Camera.AutoFocusCallback autoFocusCallback;
    private Matrix transformMatrix;
    private boolean frontFacing = false;

    private Camera camera = null;
    private int cameraId = 1;

    /**
     * Takes the camera id from AlteVanParams and derives the label and orientation from it, using
     * the same rule as switchCamera and openCamera.
     */
    public CameraSource() {
        cameraId = AlteVanParams.getCameraID();
        if (cameraId == 1) {
            cameraLabel = "from_camera_front";
            orientation = 270;
        } else {
            cameraLabel = "from_camera_back";
            orientation = 90;
        }
    }

    @Override
    public void start() {
        openCamera();
        // Requires setTextureView to have been called, because the surface comes from textureView.
        // Height is passed in the width slot, which has no effect because chooseBestSize orders
        // the pair itself.
        startPreview(textureView.getSurfaceTexture(), previewHeight, previewWidth);
    }


    /**
     * Closes the camera; start() opens it again.
     */
    @Override
    public void stop() {
        running = false;
        releaseCamera();
    }

    @Override
    public void resume() {
        // From here on preview frames are delivered to the listener. pause clears running.
        running = true;
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void release() {
        running = false;
        releaseCamera();
        textureView = null;
        frameListener = null;
        instance = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setCallback(FHBusiCallBack busiCallBack) {
        // Arms a one-shot capture: the next preview frame is saved as a JPEG and its path is
        // passed to busiCallBack.
        captureRequested = true;
        callback = busiCallBack;
    }

    @Override
    public void setListener(FrameCapture.FrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void setTextureView(TextureView view) {
        textureView = view;
        textureView.setVisibility(View.VISIBLE);
        // Once the surface exists, the camera is opened and preview starts with the same steps as
        // start().
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera();
                startPreview(textureView.getSurfaceTexture(), previewHeight, previewWidth);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells the TextureView that this listener will release the
                // SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Focus results are ignored. releaseCamera clears this callback and only this method
        // creates it again.
        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        };
    }

    @Override
    public void setPreviewView(TextureView view) {
        // Has an effect only while a camera is open. It re-registers the surface listener on the
        // new view and points the preview at that view's surface; a failure to attach is
        // swallowed.
        if (camera != null) {
            setTextureView(view);
            try {
                camera.setPreviewTexture(view.getSurfaceTexture());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setCameraId(int type) {
        // Switches only when at least two cameras were found and the requested id differs from the
        // current one. switchCamera toggles between ids 0 and 1 rather than opening type directly.
        if (cameraFacings != null && cameraFacings.size() >= 2 && cameraId != type) {
            switchCamera();
        }
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public void switchCamera() {
        // Does nothing if no camera is open. Otherwise it closes the camera, flips orientation
        // between 90 and 270 and cameraId between 1 and 0, then reopens and restarts preview on
        // the current textureView.
        if (camera != null) {
            releaseCamera();
            if (orientation == 90) {
                orientation = 270;
            } else {
                orientation = 90;
            }
            if (cameraId == 1) {
                cameraId = 0;
                frontFacing = false;
                cameraLabel = "from_camera_back";
            } else {
                frontFacing = true;
                cameraId = 1;
                cameraLabel = "from_camera_front";
            }
            openCamera();
            startPreview(textureView.getSurfaceTexture(), previewHeight, previewWidth);
        }
    }

    @Override
    public void autoFocus() {
        // Only applies while frames are being delivered. Any exception from the camera, such as an
        // unsupported focus mode, leaves the settings unchanged.
        if (!running) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFocusMode("continuous-video");
            camera.cancelAutoFocus();
            camera.setParameters(params);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setClipRect(Rect rect) {
        // Focuses on rect, given in the Camera API's -1000..1000 area coordinates. The weight of
        // 1000 is the top of the allowed 1..1000 range.
        if (camera != null && running) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode("auto");

                // Focus areas are set only if the device supports at least one; otherwise just the
                // auto mode and a focus pass are applied.
                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(rect, 1000));
                    params.setFocusAreas(focusAreas);
                }

                // Any running focus pass is cancelled before the new parameters are applied and a
                // fresh auto-focus is started.
                camera.cancelAutoFocus();
                camera.setParameters(params);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception ignored) {
            }
        }
    }

    // 设置相机的取景
    void openCamera() {
        try {
            // In landscape video mode it first sets a transform so the preview fills the view with
            // a centre crop. The preview is scaled down to preview size, centred, then scaled up
            // by the larger view/preview ratio around the view centre. Example: a 1080x1080 view
            // with a 1280x720 preview gives maxScale 1.5, so the image spans 1920 px and is
            // cropped at the sides.
            if (AlteVanParams.isLandscape() && AlteVanParams.isLandscapeVieo()) {
                int previewWidth = this.previewWidth;
                int previewHeight = this.previewHeight;
                // With an unmeasured view the method returns here without opening the camera, so
                // start must be retried once layout has happened.
                if (textureView.getHeight() == 0 || textureView.getWidth() == 0) {
                    return;
                }
                float scaleX = (float) textureView.getWidth() / previewWidth;
                float scaleY = (float) textureView.getHeight() / previewHeight;
                float maxScale = Math.max(scaleX, scaleY);
                if (transformMatrix == null) {
                    transformMatrix = new Matrix();
                } else {
                    transformMatrix.reset();
                }
                transformMatrix.preTranslate((textureView.getWidth() - previewWidth) / 2, (textureView.getHeight() - previewHeight) / 2);
                transformMatrix.preScale((float) previewWidth / textureView.getWidth(), (float) previewHeight / textureView.getHeight());
                transformMatrix.postScale(maxScale, maxScale, textureView.getWidth() / 2, textureView.getHeight() / 2);
                textureView.setTransform(transformMatrix);
            }
            collectCameraFacings();
            // With no cameras reported, camera stays null and startPreview does nothing.
            if (cameraFacings == null || cameraFacings.size() == 0) {
                return;
            }
            // If no camera reports a facing equal to cameraId, the first camera's facing value is
            // used as the id. The label and orientation are recomputed from it, where 1 is the
            // Android front-facing constant.
            if (!cameraFacings.contains(cameraId)) {
                cameraId = cameraFacings.get(0);
                if (cameraId == 1) {
                    cameraLabel = "from_camera_front";
                    orientation = 270;
                } else {
                    cameraLabel = "from_camera_back";
                    orientation = 90;
                }
            }
            // Opens by index. A failure here leaves camera null.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("openCamera");
            sb.append(e.toString());
        }
    }

    private void collectCameraFacings() {
        // Cleared first so repeated opens do not append duplicates.
        cameraFacings.clear();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            cameraFacings.add(cameraInfo.facing);
        }
    }

    private void releaseCamera() {
        // Preview is stopped and the frame callback removed before release, so no frame is
        // delivered from a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            autoFocusCallback = null;
            camera = null;
        }
    }

    // 开始预览的时候 适应配置视频的参数的大小
    void startPreview(SurfaceTexture surface, int previewWidth, int previewHeight) {
        try {
            if (this.camera != null) {
                this.camera.setPreviewTexture(surface);
                applyPreviewParams(previewWidth, previewHeight);
                installPreviewCallback();
            }
        } catch (IOException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("startPreview");
            sb.append(e.toString());
        }
    }

    private void applyPreviewParams(int preViewWidth, int preViewHeight) {
        // These fields feed only the fallback sizes below and later start calls. The sizes
        // searched here come from the arguments.
        if (AlteVanParams.getVideoQuality() == 10) {
            this.previewHeight = 1080;
            this.previewWidth = 1920;
        }

        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            // The preview and picture sizes are each picked separately from the device's supported
            // lists.
            Camera.Size large = chooseBestSize(parameters.getSupportedPreviewSizes(), preViewWidth, preViewHeight);
            parameters.setPreviewSize(large.width, large.height);
            Camera.Size large2 = chooseBestSize(parameters.getSupportedPictureSizes(), preViewWidth, preViewHeight);
            parameters.setPictureSize(large2.width, large2.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // In portrait the display is turned 90° and JPEGs are tagged with a 90° rotation. The
            // raw frames are still rotated later in the callback.
            if (!AlteVanParams.isLandscape()) {
                this.camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            }
            try {
                this.camera.setParameters(parameters);

            } catch (Exception e) {
                // Fallback chain. If the chosen sizes are rejected, the preview size is reset to
                // the fields and applied again. If that also fails, the picture size is reset too,
                // keeping the preview change. Preview starts whatever the outcome.
                try {
                    parameters.setPreviewSize(this.previewWidth, this.previewHeight);
                    this.camera.setParameters(parameters);
                } catch (Exception e1) {
                    try {
                        parameters.setPictureSize(this.previewWidth, this.previewHeight);
                        this.camera.setParameters(parameters);
                    } catch (Exception e2) {
                    }
                }
            }
            this.camera.startPreview();
        }
    }

    private void installPreviewCallback() {
        try {
            this.camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // One-shot capture. The flag is cleared before any work, so a failing capture
                    // is not retried on the next frame and the callback gets no result.
                    if (captureRequested && callback != null) {
                        captureRequested = false;
                        try {
                            int width = camera.getParameters().getPreviewSize().width;
                            int height = camera.getParameters().getPreviewSize().height;
                            // An I420 frame needs width*height bytes of luma plus half as much
                            // chroma, for example 1280*720*3/2 = 1,382,400 bytes.
                            byte[] yuv420p = new byte[width * height * 3 / 2];
                            // In portrait, the frame is converted with NV21ToI420 and rotated by
                            // orientation. For 270 the rotated result also goes through
                            // yuvi420Mirror, given the rotated height,width order. Width and
                            // height are then swapped because a 90/270 rotation transposes the
                            // frame.
                            if (!AlteVanParams.isLandscape()) {
                                byte[] tempYuv420p = new byte[yuv420p.length];
                                YuvUtil.NV21ToI420(data, width, height, tempYuv420p);
                                if (orientation == 270) {
                                    byte[] tempYuv420p2 = new byte[yuv420p.length];
                                    YuvUtil.I420Rotate(tempYuv420p, width, height, tempYuv420p2, orientation);
                                    YuvUtil.yuvi420Mirror(tempYuv420p2, height, width, yuv420p);
                                } else {
                                    YuvUtil.I420Rotate(tempYuv420p, width, height, yuv420p, orientation);
                                }
                                int temp = width;
                                width = height;
                                height = temp;
                            } else {
                                byte[] tempYuv420p = new byte[yuv420p.length];
                                YuvUtil.NV21ToI420(data, width, height, tempYuv420p);
                                int temp = -1;
                                try {
                                    // Looks up a per-model percentage for the current device. It
                                    // stays -1 when the model is absent or the lookup throws.
                                    if (FHCommonParams.getMigrations() != null && FHCommonParams.getMigrations().containsKey(Build.MODEL)) {
                                        temp = FHCommonParams.getMigrations().get(Build.MODEL);
                                    } else {
                                        temp = -1;
                                    }
                                } catch (Exception ignored) {
                                }
                                // For camera orientation 270 with a percentage of 1..99, a window
                                // of the chosen ratio is cut from the frame. The percentage places
                                // it horizontally and it is centred vertically. Example: 1280x720
                                // at ratio 16:9 gives unit 720/16=45, evened to 44, so the crop is
                                // 396 wide and 704 tall. With 50% this gives
                                // left=(1280-396)*50/100=442 and top=(720-704)/2=8.
                                if (orientation == 270 && temp > 0 && temp < 100) {
                                    int qualityCropRatio = AlteVanParams.getQualityCropRatio();
                                    int showWidth = 16;
                                    int showHeight = 9;
                                    if (qualityCropRatio == 1) {
                                        showWidth = 16;
                                        showHeight = 9;
                                    } else if (qualityCropRatio == 2) {
                                        showWidth = 3;
                                        showHeight = 4;
                                    } else if (qualityCropRatio == 4) {
                                        showWidth = 1;
                                        showHeight = 1;
                                    }
                                    if (width * showWidth != height * showHeight) {
                                        int unit;
                                        if (width * showWidth > height * showHeight) {
                                            unit = height / showWidth;
                                        } else {
                                            unit = width / showHeight;
                                        }
                                        // Unit, left and top are forced even because I420 chroma
                                        // is subsampled by 2 in both directions. Odd offsets or
                                        // sizes would misalign the U and V planes.
                                        if (unit % 2 == 1) {
                                            unit = unit - 1;
                                        }
                                        int cropHeight = showWidth * unit;
                                        int cropWidth = unit * showHeight;
                                        int left = (width - cropWidth) * temp / 100;
                                        int top = (height - cropHeight) / 2;
                                        if (left % 2 == 1) {
                                            left = left - 1;
                                        }
                                        if (top % 2 == 1) {
                                            top = top - 1;
                                        }
                                        yuv420p = new byte[cropWidth * cropHeight * 3 / 2];
                                        YuvUtil.cropYUV(tempYuv420p, width, height, yuv420p, cropWidth, cropHeight, left, top);
                                        width = cropWidth;
                                        height = cropHeight;
                                    } else {
                                        yuv420p = tempYuv420p;
                                    }
                                } else {
                                    // Otherwise, models listed in getModel are rotated 180° and
                                    // all others pass through unchanged. A lookup failure also
                                    // passes the frame through.
                                    try {
                                        if (FHCommonParams.getModel() != null && FHCommonParams.getModel().containsKey(Build.MODEL)) {
                                            YuvUtil.I420Rotate(tempYuv420p, width, height, yuv420p, 180);
                                        } else {
                                            yuv420p = tempYuv420p;
                                        }
                                    } catch (Exception ignored) {
                                        yuv420p = tempYuv420p;
                                    }
                                }
                            }
                            // The file is named by the current millisecond time in the image
                            // directory, which is created on demand before the JPEG is written.
                            String outPath = FHFileDirUtil.getImg(FHLog.getmContext()) + File.separator + System.currentTimeMillis() + ".jpg";
                            File file = new File(FHFileDirUtil.getImg(FHLog.getmContext()));
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            YuvUtil.YUV420ToJPEG(yuv420p, width, height, outPath);
                            callback.onSuccess(outPath);
                        } catch (Exception e) {
                            FHLog.addLog("previewFrame:" + e.toString());
                        }
                    }

                    // Streaming path. It runs on every frame while running is set and produces the
                    // buffer handed to the listener.
                    if (running) {
                        try {
                            int width = camera.getParameters().getPreviewSize().width;
                            int height = camera.getParameters().getPreviewSize().height;
                            byte[] yuv420p = new byte[width * height * 3 / 2];
                            if (!AlteVanParams.isLandscape()) {
                                byte[] tempYuv420p = new byte[yuv420p.length];
                                YuvUtil.NV21ToI420(data, width, height, tempYuv420p);
                                // Portrait streaming only rotates by orientation, with no mirror,
                                // unlike the capture path. It swaps the dimensions for the same
                                // reason.
                                YuvUtil.I420Rotate(tempYuv420p, width, height, yuv420p, orientation);
                                int temp = width;
                                width = height;
                                height = temp;
                            } else {
                                if (AlteVanParams.isLandscapeVieo()) {
                                    byte[] tempYuv420p = new byte[yuv420p.length];
                                    YuvUtil.NV21ToI420(data, width, height, tempYuv420p);
                                    try {
                                        // In landscape video mode, only the 180° model rotation
                                        // applies, and only for orientation 270. No crop is done.
                                        if (FHCommonParams.getModel() != null && FHCommonParams.getModel().containsKey(Build.MODEL) && orientation == 270) {
                                            YuvUtil.I420Rotate(tempYuv420p, width, height, yuv420p, 180);
                                        } else {
                                            yuv420p = tempYuv420p;
                                        }
                                    } catch (Exception ignored) {
                                        yuv420p = tempYuv420p;
                                    }
                                } else {
                                    byte[] tempYuv420p = new byte[yuv420p.length];
                                    YuvUtil.NV21ToI420(data, width, height, tempYuv420p);
                                    int temp = -1;
                                    try {
                                        if (FHCommonParams.getMigrations() != null && FHCommonParams.getMigrations().containsKey(Build.MODEL)) {
                                            temp = FHCommonParams.getMigrations().get(Build.MODEL);
                                        } else {
                                            temp = -1;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    // Same crop rule and worked example as the capture path.
                                    // Ratios 1, 2 and 4 select a window shape, and any other value
                                    // falls back to 16:9.
                                    if (orientation == 270 && temp > 0 && temp < 100) {
                                        int showWidth, showHeight;
                                        int qualityCropRatio = AlteVanParams.getQualityCropRatio();
                                        if (AlteVanParams.isLandscapeVieo()) {
                                            if (qualityCropRatio == 1) {
                                                showWidth = 9;
                                                showHeight = 16;
                                            } else if (qualityCropRatio == 2) {
                                                showWidth = 4;
                                                showHeight = 3;
                                            } else if (qualityCropRatio == 4) {
                                                showWidth = 1;
                                                showHeight = 1;
                                            } else {
                                                showWidth = 16;
                                                showHeight = 9;
                                            }
                                        } else {
                                            if (qualityCropRatio == 1) {
                                                showWidth = 16;
                                                showHeight = 9;
                                            } else if (qualityCropRatio == 2) {
                                                showWidth = 3;
                                                showHeight = 4;
                                            } else if (qualityCropRatio == 4) {
                                                showWidth = 1;
                                                showHeight = 1;
                                            } else {
                                                showWidth = 16;
                                                showHeight = 9;
                                            }
                                        }
                                        if (width * showWidth != height * showHeight) {
                                            int unit;
                                            if (width * showWidth > height * showHeight) {
                                                unit = height / showWidth;
                                            } else {
                                                unit = width / showHeight;
                                            }
                                            if (unit % 2 == 1) {
                                                unit = unit - 1;
                                            }
                                            int cropHeight = showWidth * unit;
                                            int cropWidth = unit * showHeight;
                                            int left = (width - cropWidth) * temp / 100;
                                            int top = (height - cropHeight) / 2;
                                            if (left % 2 == 1) {
                                                left = left - 1;
                                            }
                                            if (top % 2 == 1) {
                                                top = top - 1;
                                            }
                                            yuv420p = new byte[cropWidth * cropHeight * 3 / 2];
                                            YuvUtil.cropYUV(tempYuv420p, width, height, yuv420p, cropWidth, cropHeight, left, top);
                                            width = cropWidth;
                                            height = cropHeight;
                                        } else {
                                            yuv420p = tempYuv420p;
                                        }
                                    } else {
                                        try {
                                            if (FHCommonParams.getModel() != null && FHCommonParams.getModel().containsKey(Build.MODEL) && orientation == 270) {
                                                YuvUtil.I420Rotate(tempYuv420p, width, height, yuv420p, 180);
                                            } else {
                                                yuv420p = tempYuv420p;
                                            }
                                        } catch (Exception ignored) {
                                            yuv420p = tempYuv420p;
                                        }
                                    }
                                }
                            }
                            // A failure anywhere above is logged and that frame is skipped, and
                            // the next frame is tried normally.
                            if (frameListener != null) {
                                frameListener.onLocalFrame(new FrameData(cameraLabel, yuv420p, width, height));
                            }
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("previewFrame:");
                            sb.append(e.toString());
                            FHLog.addLog(sb.toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("setPreviewCallback:");
            sb.append(e.toString());
            FHLog.addLog(sb.toString());
        }
    }

    /**
     * Picks the supported size closest to a target, treating the larger of width/height as the
     * width. An exact match wins at once. Otherwise a size sharing the width keeps the closest
     * height, and one sharing the height keeps the closest width. A size that is closer on both
     * sides wins only until such a one-side match has been seen.
     */
    private Camera.Size chooseBestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size result;
        int width2 = Math.max(width, height);
        int height2 = Math.min(width, height);
        // Sorts the passed list in place by ascending width. The smallest-width size becomes the
        // default result, and an empty list fails at get(0).
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size s1, Camera.Size s2) {
                if (s1.width > s2.width) {
                    return 1;
                }
                if (s1.width < s2.width) {
                    return -1;
                }
                return 0;
            }
        });
        Camera.Size result2 = sizes.get(0);
        boolean widthOrHeight = false;
        for (Camera.Size size : sizes) {
            if (size.width == width2 && size.height == height2) {
                result2 = size;
                break;
            }
            if (size.width == width2) {
                // Example: target 1280x720 with sizes 640x480, 1280x768 and 1920x1080. 1280x768
                // shares the width, and |768-720|=48 is under |480-720|=240, so it replaces
                // 640x480. A tie keeps the earlier size.
                if (Math.abs(result2.height - height2) > Math.abs(size.height - height2)) {
                    result2 = size;
                }
                widthOrHeight = true;
            } else if (size.height == height2) {
                if (Math.abs(result2.width - width2) > Math.abs(size.width - width2)) {
                    result2 = size;
                }
                widthOrHeight = true;
            } else if (!widthOrHeight && Math.abs(result2.width - width2) > Math.abs(size.width - width2) && Math.abs(result2.height - height2) > Math.abs(size.height - height2)) {
                result2 = size;
            }
        }
        result = result2;
        return result;
    }

}
