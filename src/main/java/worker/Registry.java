/*
 * Stands for a Go object through the reference number Seq gave it: the package-private constructor
 * has Seq track it, and incRefnum adds a Go reference and returns the number for the next call
 * into Go.
 */
package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Handle to the Go registry client of one ServiceWorker, returned by Worker.newRegistry.
 */
public final class Registry implements Seq.Proxy {
    static {
        // Called once on class initialisation, before the first handle exists.
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Registry)) {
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
        b.append("Registry").append("{");
        return b.append("}").toString();
    }

    Registry(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
