package com.tencent.turingfd.sdk.pri;

/**
 * A rule that leaves fields, or whole types, out of the JSON.
 */
public interface ExclusionRule {
    /**
     * True leaves this one field out of the JSON.
     */
    boolean excludes(FieldHandle field);

    /**
     * True leaves every value of this type out.
     */
    boolean excludesClass(Class<?> type);
}
