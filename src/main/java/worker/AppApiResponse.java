/*
 * Proxies a Go-side response of the kind AppRequest.appSend returns, exposing body bytes, a code,
 * headers and a string form through native calls with an app prefix. The package-private
 * constructor wraps an existing refnum, and the public one makes a new object through __New; both
 * register it with Seq. Every instance equals every other one and hashes to 1.
 */
package worker;

import go.Seq;

public final class AppApiResponse implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    AppApiResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public AppApiResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AppApiResponse)) {
            return false;
        }
        AppApiResponse that = (AppApiResponse)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {  });
    }

    @Override public String toString() {
        return string();
    }

    public native byte[] appGetBody();
    public native String appGetCode();
    public native String appGetHeader();
    public native String appHeaderGet(String key);
    public native void appSetHeader(String key, String value);
    public native String string();
}
