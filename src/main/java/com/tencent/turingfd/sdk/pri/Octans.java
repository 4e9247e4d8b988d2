/*
 * Reads a byte array written by Orion by moving one cursor, position, forward through heads and
 * data. Each typed read calls find first. find skips fields with lower tags until it meets the
 * requested one; at a higher tag or a struct end it stops without consuming the head. An absent
 * field gives -1, or throws when required. Records are read by calling Pegasus.read on a fresh
 * instance from the prototype, and any unread fields are then skipped up to the struct end. The
 * cursor never moves back, so reads must come in increasing tag order.
 */
package com.tencent.turingfd.sdk.pri;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads records of the tagged binary format (Orion). Fields come in tag order: a read skips the
 * fields before its tag; a field that is absent gives the default, or an error when required.
 */
public class Octans {
    private final byte[] data;
    /**
     * Shared cursor into data; every helper advances it past exactly what it consumes.
     */
    private int position;

    public Octans(byte[] data) {
        this.data = data;
    }

    public int read(int value, int tag, boolean required) {
        int type = find(tag, required);
        // A missing optional field returns the caller's value as its default. A stored LONG is cut
        // to int by the cast.
        return type < 0 ? value : (int) number(type);
    }

    public long read(long value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : number(type);
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        // Absent optional strings, byte arrays and records come back as null.
        return type < 0 ? null : string(type);
    }

    public byte[] readBytes(int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : bytes(type);
    }

    /** A record of prototype's kind. */
    public Pegasus read(Pegasus prototype, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : struct(type, prototype);
    }

    /** A value shaped like prototype: a record, or a list of elements like the list's first one. */
    public Object read(Object prototype, int tag, boolean required) {
        if (prototype instanceof Pegasus) {
            return read((Pegasus) prototype, tag, required);
        }
        int type = find(tag, required);
        return type < 0 ? null : element(type, prototype);
    }

    private Object element(int type, Object prototype) {
        if (prototype instanceof Pegasus) {
            return struct(type, (Pegasus) prototype);
        } else if (prototype instanceof List) {
            expect(type, Orion.LIST);
            // Only the first element serves as prototype. An empty prototype list gives a null
            // element prototype, which element rejects unless the stored list has no elements.
            Object elementPrototype = ((List<?>) prototype).isEmpty() ? null : ((List<?>) prototype).get(0);
            // The size is itself a headed number; element heads carry tag 0, and their tags are
            // read but not checked.
            int size = (int) number(head()[0]);
            List<Object> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(element(head()[0], elementPrototype));
            }
            return list;
        } else if (prototype instanceof String) {
            return string(type);
        } else if (prototype instanceof byte[]) {
            return bytes(type);
        } else if (prototype instanceof Long) {
            // Long prototypes keep all 64 bits, while any other Number is read as int.
            return number(type);
        } else if (prototype instanceof Number) {
            return (int) number(type);
        }
        throw new IllegalArgumentException("cannot read a value like " + prototype);
    }

    private Pegasus struct(int type, Pegasus prototype) {
        expect(type, Orion.STRUCT_BEGIN);
        Pegasus record = prototype.newInstance();
        // The record reads the fields it knows about. The loop then skips the rest, so the cursor
        // ends past STRUCT_END, ready for the parent's next field.
        record.read(this);
        while (true) {
            int[] head = head();
            if (head[0] == Orion.STRUCT_END) {
                return record;
            }
            skip(head[0]);
        }
    }

    /** The type of the field with tag, positioned at its data; -1 when absent. */
    private int find(int tag, boolean required) {
        while (position < data.length) {
            int start = position;
            int[] head = head();
            // Because fields are in tag order, a higher tag or a struct end means the wanted tag
            // is absent. Rewinding to start leaves that head for the next read.
            if (head[0] == Orion.STRUCT_END || head[1] > tag) {
                position = start;
                break;
            }
            if (head[1] == tag) {
                return head[0];
            }
            skip(head[0]);
        }
        if (required) {
            throw new IllegalStateException("required field " + tag + " is missing");
        }
        return -1;
    }

    /** {type, tag} of the next head. */
    private int[] head() {
        int first = data[position++] & 0xff;
        // The tag sits in the high nibble and the type in the low one. Nibble 15 means the real
        // tag is in the next byte, e.g. F2 14 is type 2 with tag 20.
        int tag = first >> 4;
        if (tag == 15) {
            tag = data[position++] & 0xff;
        }
        return new int[]{first & 0x0f, tag};
    }

    private long number(int type) {
        switch (type) {
            case Orion.ZERO:
                return 0;
            case Orion.BYTE:
                // The byte is sign-extended by Java's byte type, so FF reads as -1.
                return data[position++];
            case Orion.SHORT:
                // The casts sign-extend the big-endian value, e.g. bytes FF FE read as -2.
                return (short) big(2);
            case Orion.INT:
                return (int) big(4);
            case Orion.LONG:
                return big(8);
            default:
                throw new IllegalStateException("type " + type + " is not a number");
        }
    }

    private String string(int type) {
        int length;
        if (type == Orion.STRING1) {
            length = data[position++] & 0xff;
        } else {
            expect(type, Orion.STRING4);
            length = (int) big(4);
        }
        // The length counts UTF-8 bytes, not characters.
        String text = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return text;
    }

    private byte[] bytes(int type) {
        expect(type, Orion.SIMPLE_LIST);
        // Discards the element-type head that Orion writes after SIMPLE_LIST; the following head
        // gives the type of the length.
        head();
        int length = (int) number(head()[0]);
        byte[] value = new byte[length];
        System.arraycopy(data, position, value, 0, length);
        position += length;
        return value;
    }

    private void skip(int type) {
        switch (type) {
            case Orion.STRING1:
            case Orion.STRING4:
                string(type);
                break;
            case Orion.SIMPLE_LIST:
                bytes(type);
                break;
            case Orion.LIST:
                // A list is skipped by reading its size and then skipping each element by its own
                // head.
                int size = (int) number(head()[0]);
                for (int i = 0; i < size; i++) {
                    skip(head()[0]);
                }
                break;
            case Orion.STRUCT_BEGIN:
                while (true) {
                    int inner = head()[0];
                    if (inner == Orion.STRUCT_END) {
                        break;
                    }
                    skip(inner);
                }
                break;
            // Every remaining type is read as a number, and number throws for types it does not
            // know.
            default:
                number(type);
        }
    }

    /**
     * Assembles count bytes big-endian, most significant byte first.
     */
    private long big(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 8) | (data[position++] & 0xff);
        }
        return value;
    }

    private static void expect(int type, int wanted) {
        if (type != wanted) {
            throw new IllegalStateException("type " + type + " where " + wanted + " was expected");
        }
    }
}
