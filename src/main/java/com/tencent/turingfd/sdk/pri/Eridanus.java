/*
 * Wraps the adapter for a declared type and, at write time, may swap it for the adapter of the
 * value's runtime class.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class Eridanus<T> extends TypeAdapter<T>
{
    public final SerializationContext context;
    public final TypeAdapter<T> adapter;
    public final Type declaredType;

    public Eridanus(SerializationContext context,
             TypeAdapter<T> delegate, Type declaredType) {
        this.context = context;
        this.adapter = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public void write(Lynx out, T value) throws IOException {
        TypeAdapter<T> chosen = adapter;
        Type runtimeType = declaredType;
        // The runtime class replaces the declared type when the value is non-null and the declared
        // type is Object, a type variable or a plain Class. Parameterized types keep their
        // declared adapter.
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable<?> || runtimeType instanceof Class<?>)) {
            runtimeType = value.getClass();
        }
        // For example, a value declared as Object holding an Integer asks the context for
        // Integer's adapter. If that adapter is reflective and the declared one is not, the
        // declared one is kept.
        if (runtimeType != declaredType) {
            chosen = context.getAdapter(new Leo(runtimeType));
            // A reflective runtime adapter only wins when the declared adapter is reflective too
            if (chosen instanceof Crux.ObjectTypeAdapter
                    && !(adapter instanceof Crux.ObjectTypeAdapter)) {
                chosen = adapter;
            }
        }
        chosen.write(out, value);
    }
}
