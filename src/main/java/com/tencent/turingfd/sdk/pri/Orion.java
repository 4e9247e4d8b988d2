/*
 * Serializes values into an in-memory buffer in the format Octans reads: each field is a one- or
 * two-byte head holding tag and type, followed by its data. Integers shrink to the narrowest type
 * that holds them, and strings pick a one-byte or four-byte length. Records are bracketed by
 * STRUCT_BEGIN and STRUCT_END heads, with Pegasus.write filling in between. Octans stops searching
 * at a higher tag, so fields must be written in increasing tag order.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Writes records in the tagged binary format (JCE): each value is a head (tag, type) and its data;
 * integers take the fewest bytes that hold them, zero takes none.
 */
public class Orion {
    /**
     * Type codes kept in the low four bits of each head; Octans switches on the same values.
     */
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int STRING1 = 6;
    static final int STRING4 = 7;
    static final int LIST = 9;
    static final int STRUCT_BEGIN = 10;
    static final int STRUCT_END = 11;
    static final int ZERO = 12;
    static final int SIMPLE_LIST = 13;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(int value, int tag) {
        if (value == 0) {
            head(ZERO, tag);
        } else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            head(BYTE, tag);
            // ByteArrayOutputStream.write keeps only the low eight bits, so negative bytes are
            // stored in two's complement.
            out.write(value);
        } else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            head(SHORT, tag);
            bytes(value, 2);
        } else {
            head(INT, tag);
            bytes(value, 4);
        }
    }

    public void write(long value, int tag) {
        // Longs within int range reuse the int encoding so they stay small; Octans reads numbers
        // of any width.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            write((int) value, tag);
        } else {
            head(LONG, tag);
            bytes(value, 8);
        }
    }

    public void writeString(String value, int tag) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        // The length is in UTF-8 bytes. Up to 255 fits STRING1's one-byte length; anything longer
        // uses STRING4 with four bytes.
        if (data.length <= 255) {
            head(STRING1, tag);
            out.write(data.length);
        } else {
            head(STRING4, tag);
            bytes(data.length, 4);
        }
        out.write(data, 0, data.length);
    }

    public void writeBytes(byte[] value, int tag) {
        head(SIMPLE_LIST, tag);
        // An element-type head with tag 0 comes before the length; Octans.bytes reads it and
        // discards it.
        head(BYTE, 0);
        write(value.length, 0);
        out.write(value, 0, value.length);
    }

    public void write(Pegasus value, int tag) {
        head(STRUCT_BEGIN, tag);
        value.write(this);
        head(STRUCT_END, 0);
    }

    /** A list of records, numbers, texts or byte arrays. */
    public void write(Collection<?> values, int tag) {
        head(LIST, tag);
        // The count is written as a headed number under tag 0, and so is each element.
        write(values.size(), 0);
        for (Object value : values) {
            if (value instanceof Pegasus) {
                write((Pegasus) value, 0);
            } else if (value instanceof Long) {
                write((long) (Long) value, 0);
            } else if (value instanceof Number) {
                write(((Number) value).intValue(), 0);
            } else if (value instanceof String) {
                writeString((String) value, 0);
            } else if (value instanceof byte[]) {
                writeBytes((byte[]) value, 0);
            } else if (value instanceof Collection) {
                write((Collection<?>) value, 0);
            } else {
                throw new IllegalArgumentException("cannot write " + value);
            }
        }
    }

    private void head(int type, int tag) {
        // Tags 0 to 14 share one byte with the type. Tags from 15 up write F0|type and then the
        // tag in a second byte, which holds at most 255.
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write(0xf0 | type);
            out.write(tag);
        }
    }

    private void bytes(long value, int count) {
        for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
            out.write((int) (value >>> shift) & 0xff);
        }
    }
}
