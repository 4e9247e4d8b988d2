package com.tencent.turingfd.sdk.pri;

/**
 * The SDK's encoded string table and its decoder. The table's entries are not in the tree (each
 * stays empty here) and no decoder is written: decode hands an entry back as stored, so that every
 * string of the table stays encoded. The strings only label entries (UrsaMinor), so the SDK works
 * on with the labels as they are.
 */
public class Taurus {
    /**
     * Public static final String constants are inlined into the classes that use them, so a change
     * needs those callers recompiled.
     */
    public static final String textData1 = "";
    public static final String textData2 = "";
    public static final String textData3 = "";
    public static final String textData4 = "";
    public static final String textData5 = "";
    public static final String textData6 = "";
    public static final String textData7 = "";
    public static final String textData8 = "";
    public static final String textData9 = "";
    public static final String textData10 = "";
    public static final String textData11 = "";
    public static final String textData12 = "";
    public static final String textData13 = "";
    public static final String textData14 = "";
    public static final String textData15 = "";
    public static final String textData16 = "";
    public static final String textData17 = "";
    public static final String textData18 = "";
    public static final String textData19 = "";
    public static final String textData20 = "";
    public static final String textData21 = "";
    public static final String sdkNameData = "";
    public static final String deviceKeyData = "";
    public static final String fingerprintKeyData = "";
    public static final String platformKeyData = "";
    public static final String versionKeyData = "";
    public static final String bootKeyData = "";

    private Taurus() {
    }

    /** Returns the entry as stored: it is not decoded. */
    public static String decode(String entry) {
        // Returns the argument itself, so callers get the same reference, and a null entry gives
        // null.
        return entry;
    }
}
