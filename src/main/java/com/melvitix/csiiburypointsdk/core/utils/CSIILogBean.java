/*
 * Keeps one process-wide record of the last result code, log text and value in unsynchronized
 * static fields. resetLogBean restores code 200 and clears both strings, and setDetails sets the
 * code and log together while leaving the value unchanged.
 */
package com.melvitix.csiiburypointsdk.core.utils;

public class CSIILogBean {
    private static int errorCode = 200;
    private static String logDetails;
    private static String value;

    public static int getCode() {
        return errorCode;
    }

    public static String getLog() {
        return logDetails;
    }

    public static String getValue() {
        return value;
    }

    public static void resetLogBean() {
        setValue(null);
        setLog(null);
        setCode(200);
    }

    public static void setCode(int code) {
        errorCode = code;
    }

    public static void setDetails(int code, String details) {
        errorCode = code;
        logDetails = details;
    }

    public static void setLog(String log) {
        logDetails = log;
    }

    public static void setValue(String string) {
        value = string;
    }
}
