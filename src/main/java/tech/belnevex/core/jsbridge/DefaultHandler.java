/*
 * Answers every call with a fixed response string, and does nothing when no callback is passed.
 */
package tech.belnevex.core.jsbridge;

public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
