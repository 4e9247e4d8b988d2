/*
 * Java handle to a native result that carries a byte array, a long and a string, plus a header
 * string set separately. It keeps only its reference number, so all instances compare equal.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class SSLResult implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Takes the same byte[], long and String triple as setData and Worker.newSSLResult, and
     * forwards it to the native factory before registering the returned number.
     */
    public SSLResult(byte[] param0, long param1, String param2) {
        this.refnum = __NewSSLResult(param0, param1, param2);
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewSSLResult(byte[] param0, long param1, String param2);

    public native void setData(byte[] param0, long param1, String param2);

    public native void setHeader(String param0);

    /**
     * No state is compared, so any SSLResult equals any other SSLResult, and hashCode always
     * returns 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SSLResult)) {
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
        b.append("SSLResult").append("{");
        return b.append("}").toString();
    }

    SSLResult(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
