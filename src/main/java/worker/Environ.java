/*
 * Wraps a Go-side environment created from a Java EnvOption. It exposes getEnv and setEnv by name,
 * plus native lock, rLock, rUnlock and unlock calls. Dummy, its only property, is the only value
 * that equals, hashCode and toString look at.
 */
package worker;

import go.Seq;

public final class Environ implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Environ(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Passes the EnvOption implementation to the native __NewEnviron and registers the refnum that
     * call returns.
     */
    public Environ(EnvOption opt) { this.refnum = __NewEnviron(opt); Seq.trackGoRef(refnum, this); }

    static private native int __NewEnviron(EnvOption opt);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Environ)) {
            return false;
        }
        Environ that = (Environ)o;
        java.lang.String thisDummy = this.getDummy();
        java.lang.String thatDummy = that.getDummy();
        if (thisDummy == null) {
            if (thatDummy != null) {
                return false;
            }
        } else if (!thisDummy.equals(thatDummy)) {
            return false;
        }
        return true;
    }

    /**
     * With a single element, Arrays.hashCode gives 31 plus the hash of Dummy, so a null Dummy
     * hashes to 31, and setting Dummy changes the hash.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getDummy()});
    }

    @Override public java.lang.String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Environ").append("{");
        b.append("Dummy:").append(getDummy()).append(",");
        return b.append("}").toString();
    }

    public final native java.lang.String getDummy();
    public final native void setDummy(java.lang.String v);

    public native String getEnv(String name);
    public native void lock();
    public native void rLock();
    public native void rUnlock();
    public native void setEnv(String name, String value);
    public native void unlock();
}
