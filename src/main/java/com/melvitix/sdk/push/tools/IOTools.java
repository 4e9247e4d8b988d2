package com.melvitix.sdk.push.tools;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams where a failure to close changes nothing.
 */
public class IOTools {

    /**
     * Closes closeable unless it is null; an IOException is dropped.
     */
    public static void closeItQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
