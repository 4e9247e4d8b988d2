package com.tencent.turingfd.sdk.pri;

/**
 * A record of the SDK's tagged binary format (JCE): each field goes under its tag.
 */
public abstract class Pegasus {
    /** A new, empty record of the same kind (to read into). */
    public abstract Pegasus newInstance();

    /**
     * Fields must be written in ascending tag order, or Octans will not find them.
     */
    public abstract void write(Orion out);

    public abstract void read(Octans in);
}
