package com.dianping.logan;

/**
 * Stands in for Logan's upload callback (see Logan): the HTTP status and body of a log upload
 * (-1 and no body when the request failed).
 */
public interface SendLogCallback {
    void onLogUpload(int statusCode, byte[] data);
}
