/*
 * Tagged record of two strings and five ints at tags 0 to 6, written to an Orion and read from an
 * Octans. read passes false for every tag.
 */
package com.tencent.turingfd.sdk.pri;

public final class Date extends Pegasus
{
    /**
     * Defaults to 20, and write omits tag 0 while the value still equals 20, so only a changed
     * version is sent.
     */
    public int version = 20;

    public String deviceId = "";

    public int platform = 0;

    public String model = "";

    public int width = 0;

    public int height = 0;

    public int density = 0;

    @Override
    public Pegasus newInstance()
    {
        return new Date();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(20 != version)
        {
            msgwriter.write(version, 0);
        }
        // Both strings start empty rather than null, so they are written unless a caller or read
        // sets them to null.
        if(deviceId != null)
        {
            msgwriter.writeString(deviceId, 1);
        }
        if(platform != 0)
        {
            msgwriter.write(platform, 2);
        }
        if(model != null)
        {
            msgwriter.writeString(model, 3);
        }
        // width at tag 4 is written even when zero, unlike the other ints.
        msgwriter.write(width, 4);
        if(height != 0)
        {
            msgwriter.write(height, 5);
        }
        if(density != 0)
        {
            msgwriter.write(density, 6);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        version = msgreader.read(version, 0, false);
        deviceId = msgreader.readString(1, false);
        platform = msgreader.read(platform, 2, false);
        model = msgreader.readString(3, false);
        width = msgreader.read(width, 4, false);
        height = msgreader.read(height, 5, false);
        density = msgreader.read(density, 6, false);
    }
}
