/*
 * Holds the JSON adapter for BoundValue: a value with members becomes an object written member by
 * member through recursion, a value with only text becomes a JSON string, and a null value or one
 * with neither text nor members becomes JSON null.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.util.Map;

/**
 * Adapters of the SDK's own value types.
 */
public final class Equuleus {
    /** Writes a BoundValue as JSON. */
    public static final TypeAdapter<BoundValue> BOUND_VALUE = new TypeAdapter<BoundValue>() {
        @Override
        public void write(Lynx out, BoundValue value) throws IOException {
            if (value == null || (value.text == null && value.members == null)) {
                out.nullValue();
            } else if (value.members == null) {
                out.value(value.text);
            } else {
                // A value with members is written as an object even when its text is also set.
                out.beginObject();
                for (Map.Entry<String, BoundValue> member : value.members.entrySet()) {
                    out.name(member.getKey());
                    write(out, member.getValue());
                }
                out.endObject();
            }
        }
    };

    private Equuleus() {
    }
}
