/*
 * Streams JSON to a Writer while checking that calls nest properly: each beginObject must be
 * closed by endObject, and inside an object every value must follow a name. The objects stack
 * records, for each open object, whether a member was already written, so name knows where to put
 * a comma. The afterName flag marks a name that is still waiting for its value. Only objects,
 * strings and null are written.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes JSON objects, names and string values to a Writer.
 */
public class Lynx {
    private final Writer out;
    /** One entry per open object: whether it has a member yet. */
    private final Deque<Boolean> objects = new ArrayDeque<>();
    /**
     * True between name and the value that must follow it; beforeValue clears it.
     */
    private boolean afterName;

    public Lynx(Writer out) {
        this.out = out;
    }

    public Lynx beginObject() throws IOException {
        beforeValue();
        out.write('{');
        objects.push(Boolean.FALSE);
        return this;
    }

    public Lynx endObject() throws IOException {
        // Ending while a name still waits for its value would leave output such as {"a":} behind.
        if (objects.isEmpty() || afterName) {
            throw new IllegalStateException("no object to end");
        }
        objects.pop();
        out.write('}');
        return this;
    }

    public Lynx name(String name) throws IOException {
        if (objects.isEmpty() || afterName) {
            throw new IllegalStateException("a name must be inside an object, before its value");
        }
        // Popping and pushing back TRUE means the first member gets no comma and every later one
        // is preceded by one, e.g. {"a":"x","b":"y"}.
        if (objects.pop()) {
            out.write(',');
        }
        objects.push(Boolean.TRUE);
        string(name);
        out.write(':');
        afterName = true;
        return this;
    }

    public Lynx value(String value) throws IOException {
        if (value == null) {
            return nullValue();
        }
        beforeValue();
        string(value);
        return this;
    }

    public Lynx nullValue() throws IOException {
        beforeValue();
        out.write("null");
        return this;
    }

    private void beforeValue() {
        // Outside any object (empty stack) a value needs no name.
        if (!objects.isEmpty() && !afterName) {
            throw new IllegalStateException("a value inside an object needs a name");
        }
        afterName = false;
    }

    private void string(String text) throws IOException {
        out.write('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    out.write("\\\"");
                    break;
                case '\\':
                    out.write("\\\\");
                    break;
                case '\n':
                    out.write("\\n");
                    break;
                case '\r':
                    out.write("\\r");
                    break;
                case '\t':
                    out.write("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.write(String.format("\\u%04x", (int) c));
                    } else {
                        out.write(c);
                    }
            }
        }
        out.write('"');
    }
}
