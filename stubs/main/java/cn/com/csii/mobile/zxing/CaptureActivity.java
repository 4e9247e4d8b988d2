package cn.com.csii.mobile.zxing;

import android.app.Activity;

import cn.com.csii.mobile.zxing.interfaces.DecodeQRCodeResult;

/**
 * Stands in for the scan screen of CSII's zxing library (served by no registry). The library
 * shows the camera's preview and decodes its frames with zxing; here no frames are decoded, and
 * onDecoded stands for the library's decode thread finding a code: the waiting DecodeQRCodeResult
 * is told its text and the screen closes.
 */
public class CaptureActivity extends Activity {

    public void onDecoded(String text) {
        DecodeQRCodeResult result = QRCodeUtil.pending;
        QRCodeUtil.pending = null;
        if (result != null) {
            result.result(text);
        }
        finish();
    }
}
