/*
 * Creates and holds a Go-side app object from a byte array, a name, a version, a debug flag and a
 * ServiceWorker. The public constructor builds it through the native __NewApp and registers the
 * returned refnum with Seq. No fields reach Java, so equals treats all App proxies as equal,
 * hashCode is always 1, and toString prints App{}.
 */
package worker;

import go.Seq;

public final class App implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    App(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public App(byte[] app, String name, String version, boolean debug, ServiceWorker worker) { this.refnum = __NewApp(app, name, version, debug, worker); Seq.trackGoRef(refnum, this); }

    static private native int __NewApp(byte[] app, String name, String version, boolean debug, ServiceWorker worker);

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof App)) {
            return false;
        }
        App that = (App)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {  });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("App").append("{");
        return b.append("}").toString();
    }

}
