package com.tencent.turingfd.sdk.pri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the adapter of a type among its factories, in order.
 */
public class SerializationContext {
    private final List<TypeAdapterFactory> factories;

    public SerializationContext(List<TypeAdapterFactory> factories) {
        // The list is copied, so later changes to the caller's list do not change the lookup
        // order.
        this.factories = new ArrayList<>(factories);
    }

    public <T> TypeAdapter<T> getAdapter(Leo<T> type) {
        return getAdapter(null, type);
    }

    /** The adapter of the first factory after skipPast (all factories when null) that takes type. */
    public <T> TypeAdapter<T> getAdapter(TypeAdapterFactory skipPast, Leo<T> type) {
        boolean skipping = skipPast != null;
        for (TypeAdapterFactory factory : factories) {
            if (skipping) {
                // Skips every factory up to and including skipPast; a skipPast not in the list
                // skips them all, and the call throws.
                skipping = factory != skipPast;
                continue;
            }
            TypeAdapter<T> adapter = factory.create(this, type);
            if (adapter != null) {
                return adapter;
            }
        }
        // Throws rather than returning null when no factory takes the type.
        throw new IllegalArgumentException("no adapter for " + type.type);
    }
}
