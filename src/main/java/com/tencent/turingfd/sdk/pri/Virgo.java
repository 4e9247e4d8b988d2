/*
 * Pairs an integer type with a byte payload; of builds one that shares a single zero-length array
 * as its payload.
 */
package com.tencent.turingfd.sdk.pri;

public class Virgo {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public int type;

    public byte[] payload;

    public Virgo(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public static Virgo of(int i) {
        return new Virgo(i, EMPTY_BYTES);
    }
}
