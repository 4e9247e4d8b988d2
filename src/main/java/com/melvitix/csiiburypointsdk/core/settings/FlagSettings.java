/*
 * Holds a single process-wide on/off flag in an eagerly created singleton; it starts false and is
 * read and written through getInstance.
 */
package com.melvitix.csiiburypointsdk.core.settings;

public class FlagSettings {

    private boolean enabled;

    private final static FlagSettings instance = new FlagSettings();

    public static FlagSettings getInstance() {
        return instance;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
