/*
 * Tagged record of a nested Date at tag 0 and two byte arrays at tags 1 and 2. write emits only
 * the non-null fields, and read passes false for each tag.
 */
package com.tencent.turingfd.sdk.pri;

public final class Dew extends Pegasus
{
    public static Date DEFAULT_DEVICE = new Date();

    public Date device = null;

    public static byte[] EMPTY_PAYLOAD = {0};

    public byte[] payload = null;

    public static byte[] EMPTY_SIGNATURE = {0};

    public byte[] signature = null;

    @Override
    public Pegasus newInstance()
    {
        return new Dew();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(device != null)
        {
            msgwriter.write(device, 0);
        }
        if(payload != null)
        {
            msgwriter.writeBytes(payload, 1);
        }
        if(signature != null)
        {
            msgwriter.writeBytes(signature, 2);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        // DEFAULT_DEVICE is the Date-typed template handed to read, and the returned object is
        // cast back to Date.
        device = (Date) msgreader.read(DEFAULT_DEVICE, 0, false);
        payload = msgreader.readBytes(1, false);
        signature = msgreader.readBytes(2, false);
    }
}
