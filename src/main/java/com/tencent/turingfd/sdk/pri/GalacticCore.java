/*
 * Factory that hands one prebuilt adapter to requests whose raw type is exactly baseType or
 * exactly subType, and null to any other request.
 */
package com.tencent.turingfd.sdk.pri;

public class GalacticCore implements TypeAdapterFactory
{
    public final Class<?> baseType;
    public final Class<?> subType;
    public final TypeAdapter<?> adapter;

    public GalacticCore(Class<?> baseType, Class<?> subType, TypeAdapter<?> adapter) {
        this.baseType = baseType;
        this.subType = subType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override
    public <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type) {
        Class<? super T> requestedType = type.rawType;
        // The comparison is by identity, so no subclass matches. The same adapter instance is
        // returned for every match.
        return (requestedType == baseType || requestedType == subType) ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + baseType.getName() + "+" + subType.getName() + ",adapter=" + adapter + "]";
    }
}
