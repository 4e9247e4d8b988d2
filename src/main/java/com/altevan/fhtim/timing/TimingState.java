/*
 * Holds mutable static fields shared across the whole process, with no locking.
 */
package com.altevan.fhtim.timing;

public final class TimingState {
    public static String sdkName = "";
    public static String sdkVersion = "";
    public static int retryCount = 0;
    public static long startTime = 0L;
}
