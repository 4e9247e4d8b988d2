/*
 * Stands in for HMS Core's ApiException (com.huawei.hms:base, not served on a public registry): an
 * HMS call that failed, with HMS's status code.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
