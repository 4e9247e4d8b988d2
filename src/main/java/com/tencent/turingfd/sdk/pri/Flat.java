/*
 * Tagged record of four ints at tags 0 to 3. Only top, at tag 1, is written when zero, and read
 * passes false for every tag.
 */
package com.tencent.turingfd.sdk.pri;

public final class Flat extends Pegasus
{
    public int left = 0;

    public int top = 0;

    public int right = 0;

    public int bottom = 0;

    @Override
    public Pegasus newInstance()
    {
        return new Flat();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(left != 0)
        {
            msgwriter.write(left, 0);
        }
        // top is always written, so even an all-zero Flat produces one tagged value.
        msgwriter.write(top, 1);
        if(right != 0)
        {
            msgwriter.write(right, 2);
        }
        if(bottom != 0)
        {
            msgwriter.write(bottom, 3);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        left = msgreader.read(left, 0, false);
        top = msgreader.read(top, 1, false);
        right = msgreader.read(right, 2, false);
        bottom = msgreader.read(bottom, 3, false);
    }
}
