package com.tencent.turingfd.sdk.pri;

/**
 * The context a FieldBinder binds in.
 */
public interface Resolvable {
}
