/*
 * Serializes seven fields as tagged values through an Orion writer and restores them from an
 * Octans reader, using the same tags 0 to 6 in both directions.
 */
package com.tencent.turingfd.sdk.pri;

public final class Cumquat extends Pegasus
{
    public int code = 0;

    public int flags = 0;

    public int count = 0;

    public static byte[] EMPTY_BYTES = {0};

    public byte[] payload = null;

    public static Durian DEFAULT_COUNTER = new Durian();

    public Durian counter = null;

    public static byte[] EMPTY_KEY = {0};

    public byte[] token = null;

    public int level = 0;

    @Override
    public Pegasus newInstance()
    {
        return new Cumquat();
    }

    @Override
    public void write(Orion msgwriter)
    {
        // Tag 0 is written even when zero, and its read is the only one that passes true. Every
        // other field is skipped while zero or null.
        msgwriter.write(code, 0);
        if(flags != 0)
        {
            msgwriter.write(flags, 1);
        }
        if(count != 0)
        {
            msgwriter.write(count, 2);
        }
        if(payload != null)
        {
            msgwriter.writeBytes(payload, 3);
        }
        if(counter != null)
        {
            msgwriter.write(counter, 4);
        }
        if(token != null)
        {
            msgwriter.writeBytes(token, 5);
        }
        if(level != 0)
        {
            msgwriter.write(level, 6);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        code = msgreader.read(code, 0, true);
        flags = msgreader.read(flags, 1, false);
        count = msgreader.read(count, 2, false);
        payload = msgreader.readBytes(3, false);
        // DEFAULT_COUNTER is passed as the Durian-typed template for tag 4, and the result is cast
        // back to Durian.
        counter = (Durian) msgreader.read(DEFAULT_COUNTER, 4, false);
        token = msgreader.readBytes(5, false);
        level = msgreader.read(level, 6, false);
    }
}
