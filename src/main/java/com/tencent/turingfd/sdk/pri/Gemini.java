/*
 * Factory that serves every type assignable to baseType, including baseType itself and its
 * subclasses or implementors, with a wrapper that forwards writes to one shared adapter.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;

public class Gemini implements TypeAdapterFactory
{
    public final Class<?> baseType;
    public final TypeAdapter adapter;

    public Gemini(Class<?> baseType, TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type) {
        Class<? super T> requestedType = type.rawType;
        if (!baseType.isAssignableFrom(requestedType)) {
            return null;
        }
        // A new wrapper is made on each matching request, but all of them forward to the same
        // adapter.
        return (TypeAdapter<T>) new TypeAdapter<Object>() {
            @Override
            public void write(Lynx out, Object value) throws IOException {
                adapter.write(out, value);
            }
           };
    }

    @Override public String toString() {
        return "Factory[typeHierarchy=" + baseType.getName() + ",adapter=" + adapter + "]";
    }
}
