/*
 * Builds a request on a Go-side object. Headers, fields, a timeout given as a string and
 * appGMTlsType are set through native calls. appSend then takes a path as bytes and returns an
 * AppApiResponse proxy for the reply. All of this configuration lives in Go, so equals and
 * hashCode ignore it and toString prints AppRequest{}.
 */
package worker;

import go.Seq;

public final class AppRequest implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    AppRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public AppRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AppRequest)) {
            return false;
        }
        AppRequest that = (AppRequest)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {  });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("AppRequest").append("{");
        return b.append("}").toString();
    }

    public native void appAddHeader(String key, String value);
    public native void appGMTlsType();
    public native AppApiResponse appSend(byte[] path);
    public native void appSetHeader(String key, String value);
    public native void appSetTimeout(String timeout);
    public native void appWriteField(String key, String value);
}
