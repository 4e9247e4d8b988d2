package com.tencent.turingfd.sdk.pri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The adapter (a TypeAdapter or a TypeAdapterFactory) a field is written with.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonAdapter {
    /**
     * RUNTIME retention lets reflection read this; value names the adapter or factory class.
     */
    Class<?> value();
}
