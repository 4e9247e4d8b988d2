/*
 * Describes a typed range of a byte array by offset and length; wrap keeps the array but sets
 * type, offset and length to zero, so the range is empty.
 */
package com.tencent.turingfd.sdk.pri;

public class Vulpecula {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public int type;

    public byte[] data;

    public int offset;

    public int length;

    public Vulpecula(int type, byte[] data, int offset, int length) {
        this.type = type;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public static Vulpecula wrap(byte[] data) {
        return new Vulpecula(0, data, 0, 0);
    }
}
