package cn.com.csii.mobile.zxing.interfaces;

/**
 * Stands in for CSII's DecodeQRCodeResult (CSII zxing QR-code library, served by no registry):
 * told the text of the QR code the scan screen decoded.
 */
public interface DecodeQRCodeResult {

    void result(String result);
}
