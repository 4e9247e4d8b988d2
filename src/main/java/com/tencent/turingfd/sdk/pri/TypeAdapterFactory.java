package com.tencent.turingfd.sdk.pri;

/**
 * Makes the adapter for a type, or null when the type is not its own.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type);
}
