package com.elsario.base.logincallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callbacks waiting for a login result. The login screens post the result; leaving a
 * screen with BACK drops the waiting callbacks (BaseCommonActivity.onKeyDown).
 */
public class LoginResultCallbackManager {

    private static LoginResultCallbackManager instance;

    private final List<LoginResultCallback> callbacks = new ArrayList<>();

    public static LoginResultCallbackManager getInstance() {
        synchronized (LoginResultCallbackManager.class) {
            if (instance == null) {
                instance = new LoginResultCallbackManager();
            }
        }
        return instance;
    }

    private LoginResultCallbackManager() {
    }

    public void put(LoginResultCallback callback) {
        if (callback == null) return;
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Runs the waiting callbacks in the order they were put; those not kept are removed first, so
     * a callback that registers a new one does not run it in the same post.
     */
    public void post(String result) {
        List<LoginResultCallback> waiting;
        synchronized (callbacks) {
            waiting = new ArrayList<>(callbacks);
            for (LoginResultCallback callback : waiting) {
                if (!callback.isKeep()) {
                    callbacks.remove(callback);
                }
            }
        }
        for (LoginResultCallback callback : waiting) {
            callback.onResultBack(result);
        }
    }

    public void removeAll() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }
}
