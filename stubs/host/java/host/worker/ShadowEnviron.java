package host.worker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import worker.EnvOption;
import worker.Environ;

/**
 * Stands in for the Go environment behind worker.Environ: named values the app sets (DataDir,
 * versionName, ...) and the worker reads, plus the EnvOption the app answers special keys
 * through. As in Go, a missing value reads as "".
 */
@Implements(Environ.class)
public class ShadowEnviron {
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private volatile String dummy = "";
    volatile EnvOption option;

    @Implementation
    protected String getEnv(String name) {
        String value = name == null ? null : values.get(name);
        return value == null ? "" : value;
    }

    @Implementation
    protected void setEnv(String name, String value) {
        if (name != null) {
            values.put(name, value == null ? "" : value);
        }
    }

    @Implementation
    protected String getDummy() {
        return dummy;
    }

    @Implementation
    protected void setDummy(String value) {
        dummy = value == null ? "" : value;
    }
}
