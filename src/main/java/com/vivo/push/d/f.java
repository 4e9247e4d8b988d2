/*
 * Same shape as e, but it logs a delete message and passes code 2 instead of 1.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class f implements Runnable {
    final d c;
    final String a;
    final IPushRequestCallback b;

    f(d manager, String profileId, IPushRequestCallback callback) {
        this.c = manager;
        this.a = profileId;
        this.b = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        u.b("delete profileId");
        // operation 2: delete the profile id
        d.access$13000(this.c, this.a, this.b, 2);
    }
}
