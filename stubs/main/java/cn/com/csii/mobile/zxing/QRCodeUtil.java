package cn.com.csii.mobile.zxing;

import android.app.Activity;
import android.content.Intent;

import cn.com.csii.mobile.zxing.interfaces.DecodeQRCodeResult;

/**
 * Stands in for CSII's QRCodeUtil (CSII zxing QR-code library, served by no registry), with only
 * the members the app calls: DecodeQRCode opens the scan screen (CaptureActivity) over the
 * activity and tells result the text of the first code it decodes.
 */
public class QRCodeUtil {

    static DecodeQRCodeResult pending;

    private final Activity activity;

    public QRCodeUtil(Activity activity) {
        this.activity = activity;
    }

    public void DecodeQRCode(DecodeQRCodeResult result) {
        pending = result;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
