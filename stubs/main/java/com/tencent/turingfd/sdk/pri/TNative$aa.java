package com.tencent.turingfd.sdk.pri;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stands in for the Turing risk SDK's native probe (TNative$aa.d71, in the SDK's native library):
 * given a feature id (201, 203, 204, ...) it fills the array with what it found on the device. The
 * native library is not here, so nothing is found and the array comes back as it was given.
 */
public class TNative$aa {

    private TNative$aa() {
    }

    public static Object d71(SparseArray<Object> out, Context context, int feature) {
        return out;
    }
}
