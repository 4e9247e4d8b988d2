/*
 * Refers to a Go object solely by its Seq reference number, registered with Seq in the
 * package-private constructor; incRefnum raises the Go reference count and returns the same
 * number.
 */
package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Handle to a Go proxy listener returned by Worker.newProxy; its state stays on the Go side.
 */
public final class Proxy implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Proxy)) {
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
        // The text carries no state, only the type name in braces: "Proxy{}".
        b.append("Proxy").append("{");
        return b.append("}").toString();
    }

    Proxy(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
