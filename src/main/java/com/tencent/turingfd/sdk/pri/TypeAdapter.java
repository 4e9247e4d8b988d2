package com.tencent.turingfd.sdk.pri;

import java.io.IOException;

/**
 * Writes values of one type as JSON.
 */
public abstract class TypeAdapter<T> {
    /**
     * Called once per value, and a failing write on out surfaces as the IOException.
     */
    public abstract void write(Lynx out, T value) throws IOException;
}
