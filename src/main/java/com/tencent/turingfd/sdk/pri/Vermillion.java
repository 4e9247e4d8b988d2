/*
 * Holds a constant zero flag and the wall-clock milliseconds at which this class was first
 * initialized.
 */
package com.tencent.turingfd.sdk.pri;

public class Vermillion {

    public static final int initialFlag;

    public static final long startTimeMillis;

    static {
        initialFlag = 0;
        startTimeMillis = System.currentTimeMillis();
    }
}
