package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.Field;

/**
 * A field as the exclusion rules see it.
 */
public class FieldHandle {
    /**
     * The reflected field the rules test; it cannot be reassigned.
     */
    public final Field field;

    public FieldHandle(Field field) {
        this.field = field;
    }
}
