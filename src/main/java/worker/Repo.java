/*
 * Java handle to a native object that is created from eight strings and a ServiceWorker. It
 * exposes native remote-fetch, prefetch, string-lookup and lock calls. It keeps only a reference
 * number, so equals, hashCode and toString have no values to use.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class Repo implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Passes all nine arguments to the native factory, then registers this proxy under the
     * reference number it returns.
     */
    public Repo(String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7, ServiceWorker param8) {
        this.refnum = __NewRepo(param0, param1, param2, param3, param4, param5, param6, param7, param8);
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewRepo(String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7, ServiceWorker param8);

    public native void getRemote() throws Exception;

    public native String getDataUnKnownDataString(String param0);

    /**
     * lock, unlock, rLock and rUnlock are plain native calls. Nothing in Java tracks whether a
     * lock is held, so callers must balance each lock with its matching unlock.
     */
    public native void lock();

    public native void unlock();

    public native void rLock();

    public native void rUnlock();

    public native void prefetch(boolean param0) throws Exception;

    /**
     * Any two Repo handles compare equal, because no fields are compared. hashCode agrees with
     * this by hashing an empty array, which always gives 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Repo)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        Object[] b = new Object[0];
        return Arrays.hashCode(b);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Repo").append("{");
        return b.append("}").toString();
    }

    /**
     * Wraps an existing reference number without creating a native object.
     */
    Repo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
