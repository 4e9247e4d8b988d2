/*
 * Contract for native code that receives data from the JS side and may answer it through the given
 * callback.
 */
package tech.belnevex.core.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
