package com.melvitix.iap.jsbridge;

/**
 * 拍摄其他证明材料，JS名photoRests
 */
public class OrcPhotoRestsBridgeHandler extends CameraPhotoBridgeHandler {

    @Override
    protected String photoType() {
        return "other";
    }

    @Override
    protected int requestCode() {
        return 10033;
    }
}
