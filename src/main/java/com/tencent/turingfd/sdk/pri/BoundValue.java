package com.tencent.turingfd.sdk.pri;

import java.util.Map;

/**
 * A value a FieldBinder bound: null, a text, or an object of named values.
 */
public class BoundValue {
    public final String text;
    public final Map<String, BoundValue> members;

    private BoundValue(String text, Map<String, BoundValue> members) {
        this.text = text;
        this.members = members;
    }
}
