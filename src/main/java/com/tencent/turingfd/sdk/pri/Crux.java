/*
 * Builds a reflective adapter that writes an object's fields as a JSON object. create walks the
 * requested type and each superclass below Object, and keeps each field that includeField admits
 * for writing or reading. For each kept field it resolves the generic type, picks the names and an
 * adapter, and stores one BoundField per name in a map. ObjectTypeAdapter then writes the object
 * from that map. The excluder, field namer, constructor provider and annotation resolver are
 * shared by every adapter this factory creates.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crux implements TypeAdapterFactory
{
    /**
     * Used in create to make each kept field accessible before its adapter is built.
     */
    public final Lacerta allocator = Lacerta.create();

    public final ConstructorProvider constructors;
    public final FieldNamer fieldNamer;
    public final Andromeda excluder;
    public final Cassiopeia annotations;

    public Crux(ConstructorProvider constructors, FieldNamer fieldNamer, Andromeda excluder,
                Cassiopeia annotations) {
        this.constructors = constructors;
        this.fieldNamer = fieldNamer;
        this.excluder = excluder;
        this.annotations = annotations;
    }

    /** Returns true when the field takes part in (de)serialization. */
    public boolean includeField(Field field, boolean serialize) {
        Andromeda excluder = this.excluder;
        Class<?> type = field.getType();
        // A field whose type the excluder rejects outright, or rejects for this direction, is
        // dropped before its modifiers are checked.
        if (!excluder.excludesClass(type) && !excluder.excludesClass(type, serialize)) {
            boolean excluded = false;
            // Transient, static and synthetic fields are excluded. For example, a field declared
            // transient returns false for both serialize and deserialize.
            if ((field.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) == 0 && !field.isSynthetic() &&
                    !excluder.excludesClass(field.getType())) {
                // Rules are kept per direction, so a field can be written but not read, or the
                // reverse. The first rule that excludes the field ends the scan.
                List<ExclusionRule> exclusionRules = serialize
                        ? excluder.serializationRules : excluder.deserializationRules;
                if (!exclusionRules.isEmpty()) {
                    FieldHandle handle = new FieldHandle(field);
                    Iterator<ExclusionRule> iterator = exclusionRules.iterator();

                    while (iterator.hasNext()) {
                        if ((iterator.next()).excludes(handle)) {
                            excluded = true;
                            break;
                        }
                    }
                }
            } else {
                excluded = true;
            }

            return !excluded;
        } else {
            return false;
        }
    }

    @Override
    public <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type) {
        Class<? super T> raw = type.rawType;
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }

        Bootes<T> objectConstructor = constructors.get(type);
        // Insertion order is the write order. Fields of the requested class come first, then those
        // of each superclass, each in the order getDeclaredFields returns them.
        Map<String, BoundField> boundFields = new LinkedHashMap<String, BoundField>();
        Type t = type.type;

        if (!raw.isInterface()) {
            while (raw != Object.class) {
                Field[] fields = raw.getDeclaredFields();
                for (Field field : fields) {
                    boolean serialize = this.includeField(field, true);
                    boolean deserialize = this.includeField(field, false);
                    if (!serialize && !deserialize) {
                        continue;
                    }
                    allocator.makeAccessible(field);
                    // The field's generic type is resolved against the token of the class now
                    // being walked, not just its raw class, so type arguments carried by that
                    // token take part.
                    Type fieldType = TypeResolver.resolve(type.type, raw, field.getGenericType());
                    List<String> fieldNames;
                    SerializedName annotation = field.getAnnotation(SerializedName.class);
                    // Without SerializedName the field namer supplies the single name. With it,
                    // value() is the primary name and each alternate follows, so value "a" with
                    // alternates "b" and "c" gives the list a, b, c.
                    if (annotation == null) {
                        fieldNames = Collections.singletonList(fieldNamer.translateName(field));
                    } else {
                        String name = annotation.value();
                        String[] alternates = annotation.alternate();
                        if (alternates.length == 0) {
                            fieldNames = Collections.singletonList(name);
                        } else {
                            int size = alternates.length + 1;
                            fieldNames = new ArrayList<String>(size);
                            fieldNames.add(name);
                            for (String alternate : alternates) {
                                fieldNames.add(alternate);
                            }
                        }
                    }

                    // Holds the first field already bound under one of this field's names. put
                    // returns null for a new name, so this stays null unless a name repeats.
                    BoundField previous = null;
                    int size = fieldNames.size();
                    for (int i = 0; i < size; ++i) {
                        String name = fieldNames.get(i);
                        // Only the primary name is used for serialization
                        if (i != 0) {
                            serialize = false;
                        }

                        Leo<?> fieldTypeToken = new Leo<>(fieldType);
                        Class<?> fieldTypeRaw = fieldTypeToken.rawType;
                        boolean isPrimitive = fieldTypeRaw instanceof Class && ((Class<?>) fieldTypeRaw).isPrimitive();
                        TypeAdapter<?> adapter = null;
                        // A JsonAdapter annotation takes precedence, and hasTypeAdapter records
                        // whether it produced an adapter. Only when it gave none does the context
                        // lookup supply one.
                        JsonAdapter annotation2 = field.getAnnotation(JsonAdapter.class);
                        if (annotation2 != null) {
                            adapter = this.annotations.resolve(this.constructors, context, fieldTypeToken, annotation2);
                        }
                        boolean hasTypeAdapter = adapter != null;
                        adapter = adapter == null ? context.getAdapter(fieldTypeToken) : adapter;
                        BoundField boundField = new ComaBerenices(this, name, serialize, deserialize,
                                field, hasTypeAdapter, adapter, context, fieldTypeToken, isPrimitive);
                        BoundField visible = boundFields.put(name, boundField);
                        if (previous == null) {
                            previous = visible;
                        }
                    }

                    // Subclass fields are bound first, so a superclass field that shares a name
                    // with a subclass field also fails here.
                    if (previous != null) {
                        throw new IllegalArgumentException(
                                t + " declares multiple JSON fields named " + previous.name);
                    }
                }
                // Steps to the superclass, resolving its generic declaration against the current
                // token so the next round's field types see its type arguments.
                type = new Leo<>(
                        TypeResolver.resolve(type.type, raw, raw.getGenericSuperclass()));
                raw = type.rawType;
            }
        }

        return new ObjectTypeAdapter<T>(objectConstructor, boundFields);
    }

    /**
     * One bound name of one field. name is the key it is written under, and serialized says
     * whether that name may be written.
     */
    public static abstract class BoundField
    {
        public final String name;
        public final boolean serialized;
        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
        }

        public abstract void writeField(Lynx writer, Object o) throws IOException, IllegalAccessException;

        /**
         * Decides for each object whether this field is emitted. When it returns false,
         * ObjectTypeAdapter writes neither the name nor the value.
         */
        public abstract boolean isWritable(Object value) throws IOException, IllegalAccessException;
    }

    /**
     * Writes a null value as a JSON null, and any other value as a JSON object holding its
     * writable bound fields in map order.
     */
    public static final class ObjectTypeAdapter<T> extends TypeAdapter<T> {
        public final Map<String, BoundField> fields;

        public ObjectTypeAdapter(Bootes<T> ignored, Map<String, BoundField> fields) {
            this.fields = fields;
        }

        @Override
        public void write(Lynx out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.beginObject();

                try {
                    for (BoundField boundField : this.fields.values()) {
                        if (boundField.isWritable(value)) {
                            out.name(boundField.name);
                            boundField.writeField(out, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Every bound field was made accessible in create, so an access failure here
                    // is treated as a broken invariant and rethrown unchecked.
                    throw new AssertionError(e);
                }

                out.endObject();
            }
        }
    }
}
