package com.tencent.turingfd.sdk.pri;

/**
 * A named finding of the device state probe.
 */
public class Pear {
    /**
     * Both fields stay null until they are assigned.
     */
    public String name;
    public String value;
}
