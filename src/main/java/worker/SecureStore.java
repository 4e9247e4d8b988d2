/*
 * Java handle to a native key store that is bound to a ServiceWorker. It offers string set and get
 * by two or three keys, a clear operation, and read and write lock calls. The handle keeps only
 * its reference number.
 */
package worker;

import go.Seq;

import java.util.Arrays;

public final class SecureStore implements Seq.Proxy {
    static {
        Worker.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public SecureStore(ServiceWorker param0) {
        this.refnum = __NewSecureStore(param0);
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewSecureStore(ServiceWorker param0);

    /**
     * The setter takes three strings and declares Exception, while the two-string getter does not
     * declare one. Callers must handle a failed write, but not a failed read.
     */
    public native void setKeyString(String param0, String param1, String param2) throws Exception;

    public native String getKeyString(String param0, String param1);

    public native void clearData();

    /**
     * These are bare native lock calls with no Java-side bookkeeping, so each lock or rLock needs
     * a matching unlock or rUnlock from the caller.
     */
    public native void lock();

    public native void unlock();

    public native void rLock();

    public native void rUnlock();

    /**
     * Any two SecureStore handles are equal, and their hash is the constant 1 from an empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SecureStore)) {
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
        b.append("SecureStore").append("{");
        return b.append("}").toString();
    }

    SecureStore(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

}
