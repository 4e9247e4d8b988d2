package com.melvitix.iap.jsbridge;

/**
 * 拍摄身份证国徽面，JS名photoCountry
 */
public class OrcPhotoCountryBridgeHandler extends CameraPhotoBridgeHandler {

    @Override
    protected String photoType() {
        return "idCardBack";
    }

    @Override
    protected int requestCode() {
        return 10032;
    }
}
