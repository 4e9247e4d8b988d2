/*
 * Wraps a Go object through its Seq reference number; the constructor, reachable only inside the
 * package, has Seq track the number, and each incRefnum call adds a Go reference and returns it.
 */
package worker;

import go.Seq;

import java.util.Arrays;

/**
 * Handle to the Go cloud client of one ServiceWorker, returned by Worker.newCloud.
 */
public final class Cloud implements Seq.Proxy {
    static {
        // Runs once when the class is initialised, before any handle can be made.
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Cloud)) {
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
        b.append("Cloud").append("{");
        return b.append("}").toString();
    }

    Cloud(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
