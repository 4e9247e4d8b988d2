package com.megvii.lv5;

/**
 * A failure that ends a running detection.
 */
public class DetectError {
    public final ErrorCode errorCode;

    /**
     * errorCode is final; it becomes the result code the session delivers.
     */
    public DetectError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
