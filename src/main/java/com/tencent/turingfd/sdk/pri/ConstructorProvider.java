package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.Constructor;

/**
 * Makes instances of a type through its no-argument constructor.
 */
public class ConstructorProvider {

    public <T> Bootes<T> get(Leo<T> type) {
        final Class<? super T> raw = type.rawType;
        return new Bootes<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T construct() {
                try {
                    Constructor<? super T> constructor = raw.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return (T) constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make a " + raw.getName(), e);
                }
            }
        };
    }
}
