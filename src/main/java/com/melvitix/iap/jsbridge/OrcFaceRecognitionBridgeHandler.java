package com.melvitix.iap.jsbridge;

/**
 * 拍摄人脸照片(前置摄像头)，JS名faceRecognition
 */
public class OrcFaceRecognitionBridgeHandler extends CameraPhotoBridgeHandler {

    @Override
    protected String photoType() {
        return "face";
    }

    @Override
    protected int requestCode() {
        return 10034;
    }

    @Override
    protected boolean frontCamera() {
        return true;
    }
}
