/*
 * Holds a Go-side object built from an address, a proxy name and a ServiceWorker. The start, lock,
 * rLock, rUnlock and unlock methods are passed straight to it as native calls, and no Java-side
 * state is kept. Equality ignores content, and toString prints AppProxy{}.
 */
package worker;

import go.Seq;

public final class AppProxy implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    /**
     * Adds a Go-side reference through Seq before handing out the number, so the object stays
     * alive while that number is used across the boundary.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    AppProxy(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public AppProxy(String addr, String proxyName, ServiceWorker worker) { this.refnum = __NewAppProxy(addr, proxyName, worker); Seq.trackGoRef(refnum, this); }

    static private native int __NewAppProxy(String addr, String proxyName, ServiceWorker worker);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AppProxy)) {
            return false;
        }
        AppProxy that = (AppProxy)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {  });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("AppProxy").append("{");
        return b.append("}").toString();
    }

    public native void lock();
    public native void rLock();
    public native void rUnlock();
    public native void start();
    public native void unlock();
}
