package com.altevan.fhcommon.recorder;

import android.graphics.Rect;
import android.view.TextureView;

import com.altevan.fhcommon.api.FrameCapture;

public interface PreviewController extends FrameCapture {
    void setRotation(int rotation);
    void setClipRect(Rect rect);
    void setTextureView(TextureView textureView) ;
    void releaseTextureView(TextureView textureView);
    void startPreview();
    void stopPreview();
    int getState();
}
