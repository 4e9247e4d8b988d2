/*
 * Wraps a Go-side response object in a Java proxy: the int refnum names that object, Seq tracks it
 * for as long as the proxy lives, and every accessor below is a native call into it. Equality uses
 * no fields, so any two ApiResponse instances are equal and each hashes to 1, the value
 * Arrays.hashCode gives an empty array.
 */
package worker;

import go.Seq;

public final class ApiResponse implements Seq.Proxy {
    static { Worker.touch(); }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    ApiResponse(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public ApiResponse() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }

    static private native int __New();

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ApiResponse)) {
            return false;
        }
        ApiResponse that = (ApiResponse)o;
        return true;
    }

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {  });
    }

    @Override public String toString() {
        return string();
    }

    public native byte[] getBody();
    public native String getCode();
    public native String getHeader();
    public native String headerGet(String key);
    public native void setHeader(String key, String value);
    public native String string();
}
