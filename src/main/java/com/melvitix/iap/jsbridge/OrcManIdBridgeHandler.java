package com.melvitix.iap.jsbridge;

/**
 * 拍摄身份证人像面，JS名photoManId
 */
public class OrcManIdBridgeHandler extends CameraPhotoBridgeHandler {

    @Override
    protected String photoType() {
        return "idCardFront";
    }

    @Override
    protected int requestCode() {
        return 10031;
    }
}
