/*
 * Writes java.sql.Date values as text in the pattern "MMM d, yyyy", in the default locale. FACTORY
 * returns a new instance only when the requested raw type is exactly java.sql.Date, and null
 * otherwise.
 */
package com.tencent.turingfd.sdk.pri;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Cygnus extends TypeAdapter
{
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
    {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(SerializationContext context, Leo<T> type)
        {
            return type.rawType == java.sql.Date.class
                    ? (TypeAdapter<T>) new Cygnus() : null;
        }
    };
    public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public void write(Lynx out, Object value) throws IOException
    {
        java.sql.Date date = (java.sql.Date) value;
        // SimpleDateFormat keeps mutable state, so use of the shared format is locked per
        // instance. A null date passes null to the writer.
        synchronized (this) {
            out.value(date == null ? null : format.format(date));
        }
    }
}
