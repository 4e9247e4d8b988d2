package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.Field;

/**
 * The JSON name of a field without a SerializedName.
 */
public interface FieldNamer {
    /**
     * Returns the JSON member name used for this field.
     */
    String translateName(Field field);
}
