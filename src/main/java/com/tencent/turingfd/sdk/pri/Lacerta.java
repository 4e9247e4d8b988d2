package com.tencent.turingfd.sdk.pri;

import java.lang.reflect.AccessibleObject;

/**
 * Opens fields and constructors for reflective access.
 */
public class Lacerta {

    public static Lacerta create() {
        return new Lacerta();
    }

    public void makeAccessible(AccessibleObject object) {
        // Throws if the runtime refuses access; nothing is caught here.
        object.setAccessible(true);
    }
}
