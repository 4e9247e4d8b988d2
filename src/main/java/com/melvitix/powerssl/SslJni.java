/*
 * Declares the native HTTP entry points that SslUtil forwards to; their code lives in the "power"
 * library, which the static block loads when the class is first initialized. The three request
 * calls return an SslBean, while the download call returns a bare int.
 */
package com.melvitix.powerssl;

import java.util.HashMap;

public class SslJni {

    static {
        System.loadLibrary("power");
    }

    public static native SslBean getNativegetHttpData(String url, String[] headers, int timeout, String method);

    public static native SslBean getNativepostHttpData(String url, byte[] body, int len, String[] performHeader, int len1, String method);

    public static native SslBean getNativeuploadFile(String url, HashMap<String, String> param, HashMap<String, String> fileParam, String[] header, int len, String method);

    public static native int getNativedownloadFile(String url, String savePath, String saveFileName);

}
