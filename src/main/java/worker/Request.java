/*
 * Java handle whose native methods set a timeout, headers and form fields, attach a form file,
 * select a TLS mode, and finally send a byte body that yields an ApiResponse. The handle keeps
 * only its reference number.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class Request implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Obtains a new reference from the native __New and registers this proxy under it before any
     * setter can be called.
     */
    public Request() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public native void setTimeout(String param0);

    public native void gmTlsType();

    public native void addHeader(String param0, String param1);

    public native void setHeader(String param0, String param1);

    public native void writeField(String param0, String param1);

    /**
     * writeFormFile is the only call on this handle that declares a checked exception. send
     * reports its result through the returned ApiResponse instead.
     */
    public native void writeFormFile(String param0, String param1, byte[] param2) throws Exception;

    public native ApiResponse send(byte[] param0);

    /**
     * Every Request compares equal to every other Request, and hashCode is the constant 1 from
     * hashing an empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Request)) {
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
        b.append("Request").append("{");
        return b.append("}").toString();
    }

    Request(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
