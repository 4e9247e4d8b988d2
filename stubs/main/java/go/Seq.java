package go;

/**
 * Stands in for go.Seq, the gomobile runtime (golang.org/x/mobile/bind/java) that the worker/*.java
 * bindings call. The real class loads libgojni.so and counts the references Java holds to Go
 * objects; here no Go heap exists (the worker's native methods are done by the host's Robolectric
 * shadows in stubs/host), so there is nothing to load or count.
 */
public class Seq {
    private Seq() {
    }

    /**
     * Called from the worker classes' static initializers; the real one loads the native library
     * through this class's own initializer.
     */
    public static void touch() {
    }

    /**
     * The real runtime hands the application context to Go for asset and file access; the
     * stand-in's worker takes its directories from the Environ (DataDir, CacheDir) instead.
     */
    public static void setContext(Object ctx) {
    }

    /**
     * A Java proxy passes its Go object back to native code: the real runtime raises the Go-side
     * count of refnum; without a Go side nothing is counted.
     */
    public static void incGoRef(int refnum, Proxy proxy) {
    }

    /**
     * A Java proxy now wraps refnum: the real runtime releases the Go object once the proxy is
     * collected; without a Go side there is nothing to release.
     */
    public static void trackGoRef(int refnum, Proxy proxy) {
    }

    /**
     * A Java object that stands for a Go object.
     */
    public interface Proxy {
        int incRefnum();
    }
}
