package com.tencent.turingfd.sdk.pri;

/**
 * The header record of a session message; it carries no fields of its own.
 */
public final class Header extends Pegasus {
    @Override
    public Pegasus newInstance() {
        return new Header();
    }

    @Override
    public void write(Orion out) {
    }

    /**
     * Reads nothing; Octans.struct then skips any fields up to STRUCT_END.
     */
    @Override
    public void read(Octans in) {
    }
}
