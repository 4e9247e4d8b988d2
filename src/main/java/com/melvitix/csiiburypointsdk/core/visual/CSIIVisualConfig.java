package com.melvitix.csiiburypointsdk.core.visual;

/**
 * Whether visual (full) bury points are enabled, as the app's config set it.
 */
public class CSIIVisualConfig {

    private static final CSIIVisualConfig instance = new CSIIVisualConfig();

    /**
     * volatile, so a change made on one thread is seen by readers on others; false until set.
     */
    private volatile boolean enableVisual;

    private CSIIVisualConfig() {
    }

    public static CSIIVisualConfig getInstance() {
        return instance;
    }

    public boolean getEnableVisual() {
        return enableVisual;
    }

    public void setEnableVisual(boolean enableVisual) {
        this.enableVisual = enableVisual;
    }
}
