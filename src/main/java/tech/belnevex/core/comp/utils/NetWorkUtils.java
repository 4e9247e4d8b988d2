/*
 * Forwards GET string results from CSIIHttpUtils to an HttpCallback through a lazily created
 * singleton. A null or empty body is turned into an onException call with code 404, so onResponse
 * only ever receives non-empty content.
 */
package tech.belnevex.core.comp.utils;

import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultCallback;

public class NetWorkUtils {
    private static NetWorkUtils instance;

    public static NetWorkUtils getInstance() {
        if (instance == null) {
            instance = new NetWorkUtils();
        }
        return instance;
    }

    public void requestGetString(String url, final HttpCallback callback) {
        CSIIHttpUtils.getInstance().requestGetString(url, new HttpResultCallback() {
            @Override
            public void onException(int i, Throwable th) {
                callback.onException(i, th);
            }

            @Override
            public void onResponse(Object result) {
                // Example: an empty body arrives as onException(404, ...), which sends it down the
                // caller's error path.
                if (result != null && result.toString().length() > 0) {
                    callback.onResponse(result);
                } else {
                    callback.onException(404, new Throwable("response is null"));
                }
            }
        });
    }

    public interface HttpCallback {
        void onException(int i, Throwable throwable);

        void onResponse(Object o);
    }
}
