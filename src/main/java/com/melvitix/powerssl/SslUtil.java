/*
 * Static facade that forwards each request unchanged to the matching SslJni native method, so the
 * native library is loaded on the first call made through it.
 */
package com.melvitix.powerssl;

import java.util.HashMap;

public class SslUtil {

    public static SslBean getHttpData(String url, String[] headers, int timeout, String method) {
        return SslJni.getNativegetHttpData(url, headers, timeout, method);
    }

    public static SslBean postHttpData(String url, byte[] send_buff, int len, String[] performHeader, int len1, String method) {
        return SslJni.getNativepostHttpData(url, send_buff,len,performHeader,len1,method);
    }

    public static SslBean uploadFile(String url, HashMap<String, String> param, HashMap<String, String> fileParam,String[] header, String method) {
        // The header count is taken from header.length, so a null header array throws
        // NullPointerException before the native call is reached.
        return SslJni.getNativeuploadFile(url, param, fileParam,header, header.length,method);
    }

    public static int downloadFile(String url, String savePath, String saveFileName) {
        return SslJni.getNativedownloadFile(url, savePath, saveFileName);
    }

}
