/*
 * Holds a Go-side object by its Seq reference number: the package-private constructor registers
 * the number with Seq, and incRefnum raises the Go reference count before returning the number.
 */
package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Handle to the Go client of the central configuration server, returned by Worker.newCentral.
 */
public final class Central implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Central)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // An empty array hashes to 1, so every instance has the same hash code.
        Object[] b = new Object[0];
        return Arrays.hashCode(b);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Central").append("{");
        return b.append("}").toString();
    }

    Central(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
