package com.elsario.base.logincallback;

/**
 * What to do once the user has logged in. Registered with LoginResultCallbackManager before the
 * login screen opens.
 */
public abstract class LoginResultCallback {

    /**
     * True: the callback stays registered after a login result; false: it runs once.
     */
    private final boolean keep;

    public LoginResultCallback(boolean keep) {
        this.keep = keep;
    }

    boolean isKeep() {
        return keep;
    }

    /**
     * Called with the result the login screen posts, e.g. "loginSuccess".
     */
    public abstract void onResultBack(String result);
}
