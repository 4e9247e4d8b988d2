package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.Type;

/**
 * Turns a value into a BoundValue (a custom serializer).
 */
public interface FieldBinder<T> {
    /**
     * Returns the BoundValue written for value; type is its declared type.
     */
    BoundValue bind(T value, Type type, Resolvable context);
}
