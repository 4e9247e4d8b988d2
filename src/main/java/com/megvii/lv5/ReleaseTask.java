package com.megvii.lv5;

/**
 * Frees a renderer's GL objects on the GL thread.
 */
public class ReleaseTask implements Runnable {
    /**
     * Used only from run, which must be on the GL thread where the renderer's objects live.
     */
    private final CameraRenderer renderer;

    public ReleaseTask(CameraRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.release();
    }
}
