/*
 * Tagged record of a sequence number, flags and a list of Fig at tag 2. Each field is written only
 * when nonzero or non-null, and read passes false for each tag.
 */
package com.tencent.turingfd.sdk.pri;

import java.util.ArrayList;

public final class Filbert extends Pegasus
{
    public int sequence = 0;

    public int flags = 0;

    public static ArrayList<Fig> DEFAULT_RECORDS = new ArrayList<Fig>();

    public ArrayList<Fig> records = null;

    static {
        // Fills DEFAULT_RECORDS with one Fig at class load, before read can pass the list as the
        // default for tag 2.
        DEFAULT_RECORDS.add(new Fig());
    }

    @Override
    public Pegasus newInstance()
    {
        return new Filbert();
    }

    @Override
    public void write(Orion msgwriter)
    {
        if(sequence != 0)
        {
            msgwriter.write(sequence, 0);
        }
        if(flags != 0)
        {
            msgwriter.write(flags, 1);
        }
        if(records != null)
        {
            msgwriter.write(records, 2);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        sequence = msgreader.read(sequence, 0, false);
        flags = msgreader.read(flags, 1, false);
        records = (ArrayList<Fig>) msgreader.read(DEFAULT_RECORDS, 2, false);
    }
}
