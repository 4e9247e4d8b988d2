/*
 * Tagged record nesting a Flat at tag 0 with two byte arrays at tags 1 and 2. write emits only the
 * non-null fields, and read passes false for each tag.
 */
package com.tencent.turingfd.sdk.pri;

public final class Foxnut extends Pegasus
{
    public static Flat DEFAULT_FLAT = new Flat();

    public Flat bounds = null;

    public static byte[] EMPTY_PREFIX = {0};

    public byte[] prefix = null;

    public static byte[] EMPTY_SUFFIX = {0};

    public byte[] suffix = null;

    @Override
    public Pegasus newInstance()
    {
        return new Foxnut();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(bounds != null)
        {
            msgwriter.write(bounds, 0);
        }
        if(prefix != null)
        {
            msgwriter.writeBytes(prefix, 1);
        }
        if(suffix != null)
        {
            msgwriter.writeBytes(suffix, 2);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        // DEFAULT_FLAT is the Flat-typed template passed for tag 0, and the result is cast back to
        // Flat.
        bounds = (Flat) msgreader.read(DEFAULT_FLAT, 0, false);
        prefix = msgreader.readBytes(1, false);
        suffix = msgreader.readBytes(2, false);
    }
}
