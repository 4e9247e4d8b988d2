package com.tencent.turingfd.sdk.pri;

/**
 * The adapter a JsonAdapter annotation names.
 */
public class Cassiopeia {

    public TypeAdapter<?> resolve(ConstructorProvider constructors, SerializationContext context, Leo<?> type,
            JsonAdapter annotation) {
        Object instance = constructors.get(new Leo<Object>(annotation.value())).construct();
        if (instance instanceof TypeAdapter) {
            return (TypeAdapter<?>) instance;
        }
        if (instance instanceof TypeAdapterFactory) {
            return ((TypeAdapterFactory) instance).create(context, type);
        }
        throw new IllegalArgumentException(annotation.value().getName() + " is neither a TypeAdapter nor a TypeAdapterFactory");
    }
}
