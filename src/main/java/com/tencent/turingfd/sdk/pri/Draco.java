/*
 * Writes a value through a lazily fetched fallback adapter when there is no binder. Otherwise it
 * binds the value into a BoundValue and writes that with Equuleus.BOUND_VALUE. Only the delegate
 * field changes after construction.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;

public final class Draco<T> extends TypeAdapter<T> {
    /** Fallback adapter, looked up on first use when there is no binder. */
    public TypeAdapter<T> delegate;

    public final FieldBinder<T> binder;
    public final TypeRegistry<T> registry;
    public final SerializationContext context;
    public final Leo<T> typeToken;
    public final PendingReference pending = new PendingReference();

    public Draco(
            FieldBinder<T> binder,
            TypeRegistry<T> registry,
            SerializationContext context,
            Leo<T> typeToken,
            TypeAdapterFactory skipPast) {
        this.binder = binder;
        this.registry = registry;
        this.context = context;
        this.typeToken = typeToken;
    }

    @Override
    public void write(Lynx out, T value) throws IOException {
        // Without a binder, the fallback is looked up on the first write and cached. Every value,
        // null included, goes to it.
        if (this.binder == null) {
            TypeAdapter<T> delegate = this.delegate;
            if (delegate == null) {
                delegate = context.getAdapter(null, typeToken);
                this.delegate = delegate;
            }
            delegate.write(out, value);
            return;
        }

        // Only the binder path writes null itself, before bind sees the value.
        if (value == null) {
            out.nullValue();
            return;
        }

        final BoundValue boundValue = binder.bind(value, typeToken.type, pending);
        Equuleus.BOUND_VALUE.write(out, boundValue);
    }

    public final class PendingReference implements Resolvable {
    }
}
