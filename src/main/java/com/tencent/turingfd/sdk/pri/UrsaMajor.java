/*
 * Lazily builds one value per instance with double-checked locking. The volatile field lets
 * getValue skip the lock once the value is set, and a null from create is retried on the next
 * call.
 */
package com.tencent.turingfd.sdk.pri;

public abstract class UrsaMajor<T> {

    public volatile T value;

    public abstract T create();

    public final T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
