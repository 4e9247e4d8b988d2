/*
 * Supplies an IBinder through an overridable getter that returns null here.
 */
package tech.belnevex.core.binder;

import android.os.IBinder;

public class BinderProvider {

    public IBinder getBinder() {
        return null;
    }

}
