/*
 * A Pair whose equals and hashCode defer to android.util.Pair above API 16 and compare the two
 * fields directly on older versions.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import android.os.Build;
import android.util.Pair;

public class EgPair<F, S> extends Pair<F, S> {

    public EgPair(F first, S second) {
        super(first, second);
    }

    @Override
    public boolean equals(Object o) {
        if (Build.VERSION.SDK_INT > 16) {
            return super.equals(o);
        }

        // Any Pair, not only an EgPair, can match. Each field matches when both are the same
        // reference or the other pair's field equals this one's.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> otherPair = (Pair<?, ?>) o;
        return (otherPair.first == this.first || otherPair.first != null && otherPair.first.equals(this.first))
                && (otherPair.second == this.second || otherPair.second != null && otherPair.second.equals(this.second));
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT > 16) {
            return super.hashCode();
        }
        // XOR of the field hashes with null counted as 0, so pairs that are equal also hash
        // equally.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

}
