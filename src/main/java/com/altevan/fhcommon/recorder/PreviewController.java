/*
 * Declares a camera preview contract on FrameCapture: camera id get and set, a clip rectangle, two
 * TextureView setters, autofocus and camera switching.
 */
package com.altevan.fhcommon.recorder;

import android.graphics.Rect;
import android.view.TextureView;

import com.altevan.fhcommon.api.FrameCapture;

public interface PreviewController extends FrameCapture {
    void setCameraId(int cameraId);
    void setClipRect(Rect rect);
    void setTextureView(TextureView textureView) ;
    void setPreviewView(TextureView textureView);
    void autoFocus();
    void switchCamera();
    int getCameraId();
}
