package com.tencent.turingfd.sdk.pri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name of a field, and other names it is also read under.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
    String value();

    /**
     * Empty by default, so the field is read under value alone.
     */
    String[] alternate() default {};
}
