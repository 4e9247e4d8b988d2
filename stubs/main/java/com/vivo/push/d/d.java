/*
 * Stands in for vivo push's profile-id manager (obfuscated com.vivo.push.d.d in the vivo push SDK
 * jar, not served on a public registry), as far as the SDK's tasks e, f and g (in the tree under
 * src/main/java/com/vivo/push/d) call it: access$13000 applies operation 1 (add the profile id),
 * 2 (delete it) or 3 (delete all) to the app's profile ids and answers the callback.
 */
package com.vivo.push.d;

import com.vivo.push.restructure.request.IPushRequestCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class d {

    /** vivo's error code for an unknown operation or a missing id. */
    private static final int INVALID = 8002;

    private final Set<String> profileIds = new LinkedHashSet<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    static void access$13000(d manager, String profileId, IPushRequestCallback callback, int operation) {
        boolean done;
        synchronized (manager.profileIds) {
            switch (operation) {
                case 1:
                    done = profileId != null && !profileId.isEmpty();
                    if (done) {
                        manager.profileIds.add(profileId);
                    }
                    break;
                case 2:
                    done = manager.profileIds.remove(profileId);
                    break;
                case 3:
                    manager.profileIds.clear();
                    done = true;
                    break;
                default:
                    done = false;
            }
        }
        if (callback == null) {
            return;
        }
        if (done) {
            callback.onSuccess(profileId);
        } else {
            callback.onError(INVALID);
        }
    }
}
