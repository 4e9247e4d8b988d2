/*
 * Pairs a reflective Type with the Class it erases to, so a caller can pick by raw class while
 * keeping the full generic type.
 */
package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * A type with its raw class (a type token).
 */
public class Leo<T> {
    public final Class<? super T> rawType;
    public final Type type;

    @SuppressWarnings("unchecked")
    public Leo(Type type) {
        this.type = type;
        this.rawType = (Class<? super T>) rawTypeOf(type);
    }

    /**
     * Erases recursively: List<String> gives List, a generic array T[] gives the array class of
     * T's erasure, a wildcard gives its first upper bound, and a type variable gives Object.
     */
    static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // Creates an empty array only to take its class, e.g. String[].class from String.
            return Array.newInstance(rawTypeOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable<?>) {
            return Object.class;
        }
        throw new IllegalArgumentException("not a type: " + type);
    }
}
