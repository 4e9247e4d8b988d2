/*
 * Writes java.sql.Time values as text with the 12-hour pattern "hh:mm:ss a", where hours run 01 to
 * 12 and a is the AM/PM marker in the default locale. FACTORY returns an instance only for the
 * exact Time class.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Dorado extends TypeAdapter
{
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
    {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override
        public <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type)
        {
            return type.rawType == Time.class ? (TypeAdapter<T>) new Dorado() : null;
        }
    };
    public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public void write(Lynx out, Object value) throws IOException
    {
        Time time = (Time) value;
        // Locked per instance because SimpleDateFormat keeps mutable state between calls.
        synchronized (this) {
            out.value(time == null ? null : format.format(time));
        }
    }

}
