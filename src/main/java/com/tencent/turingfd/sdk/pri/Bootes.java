package com.tencent.turingfd.sdk.pri;

/**
 * Makes new instances of a type.
 */
public interface Bootes<T> {
    T construct();
}
