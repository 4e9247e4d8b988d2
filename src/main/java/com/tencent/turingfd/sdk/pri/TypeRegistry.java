package com.tencent.turingfd.sdk.pri;

/**
 * The reading side registered for a type beside its FieldBinder.
 */
public interface TypeRegistry<T> {
}
