package com.megvii.lv5;

/**
 * The owner a screen recording reports to when the recording service finishes it.
 */
public interface SessionCallback {
}
