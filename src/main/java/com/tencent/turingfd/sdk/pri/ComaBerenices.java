package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * A field bound by the reflective factory (Crux): written with the field's adapter, which follows
 * the value's runtime type unless a JsonAdapter chose it.
 */
public final class ComaBerenices extends Crux.BoundField {
    private final Field field;
    private final boolean jsonAdapterPresent;
    private final TypeAdapter<?> typeAdapter;
    private final SerializationContext context;
    private final Leo<?> fieldType;

    public ComaBerenices(Crux factory, String name, boolean serialize, boolean deserialize, Field field,
            boolean jsonAdapterPresent, TypeAdapter<?> typeAdapter, SerializationContext context, Leo<?> fieldType,
            boolean isPrimitive) {
        super(name, serialize, deserialize);
        this.field = field;
        this.jsonAdapterPresent = jsonAdapterPresent;
        this.typeAdapter = typeAdapter;
        this.context = context;
        this.fieldType = fieldType;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void writeField(Lynx writer, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
        TypeAdapter adapter = jsonAdapterPresent ? typeAdapter : new Eridanus(context, typeAdapter, fieldType.type);
        adapter.write(writer, fieldValue);
    }

    /** Serialized fields are written, but not a field that holds the object itself. */
    @Override
    public boolean isWritable(Object value) throws IOException, IllegalAccessException {
        return serialized && field.get(value) != value;
    }
}
