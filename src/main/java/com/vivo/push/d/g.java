/*
 * Like e and f but holds no profile id. It passes an empty string in that place, together with
 * code 3.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.push.util.u;

final class g implements Runnable {
    final d b;
    final IPushRequestCallback a;

    g(d manager, IPushRequestCallback callback) {
        this.b = manager;
        this.a = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        u.b("delete all profileIds");
        // operation 3: delete all profile ids
        d.access$13000(this.b, "", this.a, 3);
    }
}
