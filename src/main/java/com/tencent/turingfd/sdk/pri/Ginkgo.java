/*
 * Tagged record of a long timestamp at tag 0 and a string label at tag 1. Each is written only
 * when nonzero or non-null, and read passes false for both tags.
 */
package com.tencent.turingfd.sdk.pri;

public final class Ginkgo extends Pegasus
{
    public long timestamp = 0;

    /**
     * Starts empty, so the label is written unless it is set to null.
     */
    public String label = "";

    @Override
    public Pegasus newInstance()
    {
        return new Ginkgo();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(timestamp != 0)
        {
            msgwriter.write(timestamp, 0);
        }
        if(label != null)
        {
            msgwriter.writeString(label, 1);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        timestamp = msgreader.read(timestamp, 0, false);
        label = msgreader.readString(1, false);
    }
}
