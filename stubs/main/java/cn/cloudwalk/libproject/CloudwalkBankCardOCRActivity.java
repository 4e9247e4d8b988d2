package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stands in for CloudWalk's CloudwalkBankCardOCRActivity (CloudWalk bank-card OCR SDK, JNI,
 * served by no registry): the camera screen that reads a bank card, started with the licence in
 * the extra "LICENCE". The SDK checks the licence in native code before it opens the camera; no
 * licence can be checked here, so the screen refuses it as the SDK refuses an invalid one: it
 * says so and closes, and the Builder's callback is never told a card.
 */
public class CloudwalkBankCardOCRActivity extends Activity {

    public static final String EXTRA_LICENCE = "LICENCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "licence invalid", Toast.LENGTH_SHORT).show();
        finish();
    }
}
