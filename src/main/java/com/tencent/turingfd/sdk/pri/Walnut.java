/*
 * Keeps a process-wide map from integer keys to long values; put replaces any earlier value for
 * the same key.
 */
package com.tencent.turingfd.sdk.pri;

import java.util.HashMap;
import java.util.Map;

public class Walnut {
    public static Map<Integer, Long> valueCache = new HashMap();

    public static void put(int key, long value) {
        valueCache.put(key, value);
    }
}
