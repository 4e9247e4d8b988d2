/*
 * Tagged record holding a sequence number, flags, a Header at tag 2 and a list of Cumquat at tag
 * 3. write skips any field that is zero or null, and read passes false for every tag.
 */
package com.tencent.turingfd.sdk.pri;

import java.util.ArrayList;

public final class Damson extends Pegasus
{
    public int sequence = 0;

    public int flags = 0;

    public static Header DEFAULT_HEADER = new Header();

    public Header header = null;

    public static ArrayList<Cumquat> DEFAULT_SESSION = new ArrayList<Cumquat>();

    public ArrayList<Cumquat> sessions = null;

    static {
        // Runs once at class load, so DEFAULT_SESSION already holds one Cumquat whenever read
        // passes it as the default for tag 3.
        DEFAULT_SESSION.add(new Cumquat());
    }

    @Override
    public Pegasus newInstance()
    {
        return new Damson();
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
        if(header != null)
        {
            msgwriter.write(header, 2);
        }
        if(sessions != null)
        {
            msgwriter.write(sessions, 3);
        }
    }

    @Override
    public void read(Octans msgreader)
    {
        sequence = msgreader.read(sequence, 0, false);
        flags = msgreader.read(flags, 1, false);
        header = (Header) msgreader.read(DEFAULT_HEADER, 2, false);
        sessions = (ArrayList<Cumquat>) msgreader.read(DEFAULT_SESSION, 3, false);
    }
}
