/*
 * Adds to FrameCapture a MediaProjection setter and a capture region given with screen size and
 * rotation.
 */
package com.altevan.fhcommon.recorder;

import android.media.projection.MediaProjection;

import com.altevan.fhcommon.api.FrameCapture;

public interface  ScreenCaptureController extends FrameCapture {
    void setCaptureRegion(int x, int y, int width, int height, int screenWidth, int screenHeight, int rotation);
    void setMediaProjection(MediaProjection projection);
}
