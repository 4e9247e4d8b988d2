/*
 * Single-field tagged record: a long timestamp at tag 0, written only when nonzero, so a zero
 * timestamp makes write emit nothing.
 */
package com.tencent.turingfd.sdk.pri;

public final class Durian extends Pegasus
{
    public long timestamp = 0;

    @Override
    public Pegasus newInstance()
    {
        return new Durian();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(timestamp != 0)
        {
            msgwriter.write(timestamp, 0);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        timestamp = msgreader.read(timestamp, 0, false);
    }
}
