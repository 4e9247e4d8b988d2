package com.altevan.fhcommon.bean;

/**
 * The video-teller server address (scheme, host and port) that every request path is appended to;
 * set by the SDK's init/config.
 */
public class URLCons {
    /**
     * Empty until init or config calls setServer. Request paths are appended to it, so set it
     * before the first request.
     */
    private static String server = "";

    public static String getServer() {
        return server;
    }

    public static void setServer(String address) {
        server = address;
    }
}
