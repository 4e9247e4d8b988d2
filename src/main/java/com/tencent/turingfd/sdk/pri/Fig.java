/*
 * Tagged record of ten fields at tags 0 to 9: six ints, two byte arrays, a nested Ginkgo and a
 * string. write mirrors read tag for tag and drops zero ints and null references, except at tags 0
 * and 3.
 */
package com.tencent.turingfd.sdk.pri;

public final class Fig extends Pegasus
{
    public int kind = 0;

    public int stage = 0;

    public int status = 0;

    public int errorCode = 0;

    public int retries = 0;

    public static byte[] EMPTY_DATA = {0};

    public byte[] data = null;

    public static Ginkgo DEFAULT_META = new Ginkgo();

    public Ginkgo meta = null;

    public static byte[] EMPTY_CHECKSUM = {0};

    public byte[] checksum = null;

    public int timestamp = 0;

    public String message = "";

    @Override
    public Pegasus newInstance()
    {
        return new Fig();
    }

    @Override
    public void write(Orion msgwriter)
    {
        // kind and errorCode, at tags 0 and 3, are written even when zero. read passes true only
        // for tag 0.
        msgwriter.write(kind, 0);
        if(stage != 0)
        {
            msgwriter.write(stage, 1);
        }
        if(status != 0)
        {
            msgwriter.write(status, 2);
        }
        msgwriter.write(errorCode, 3);
        if(retries != 0)
        {
            msgwriter.write(retries, 4);
        }
        if(data != null)
        {
            msgwriter.writeBytes(data, 5);
        }
        if(meta != null)
        {
            msgwriter.write(meta, 6);
        }
        if(checksum != null)
        {
            msgwriter.writeBytes(checksum, 7);
        }
        if(timestamp != 0)
        {
            msgwriter.write(timestamp, 8);
        }
        // message starts as an empty string, so it is written unless it is set to null.
        if(message != null)
        {
            msgwriter.writeString(message, 9);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        kind = msgreader.read(kind, 0, true);
        stage = msgreader.read(stage, 1, false);
        status = msgreader.read(status, 2, false);
        errorCode = msgreader.read(errorCode, 3, false);
        retries = msgreader.read(retries, 4, false);
        data = msgreader.readBytes(5, false);
        // DEFAULT_META is the Ginkgo-typed template for tag 6, and the result is cast back to
        // Ginkgo.
        meta = (Ginkgo) msgreader.read(DEFAULT_META, 6, false);
        checksum = msgreader.readBytes(7, false);
        timestamp = msgreader.read(timestamp, 8, false);
        message = msgreader.readString(9, false);
    }
}
