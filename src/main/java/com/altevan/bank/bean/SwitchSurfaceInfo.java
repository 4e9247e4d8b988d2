/*
 * Holds two FHSurfaceView references, A and B, which the constructor sets together and the setters
 * can then replace one at a time.
 */
package com.altevan.bank.bean;

import com.altevan.bank.FHSurfaceView;

import java.io.Serializable;

public class SwitchSurfaceInfo implements Serializable {
    private FHSurfaceView surfaceViewA;
    private FHSurfaceView surfaceViewB;

    /**
     * Either argument may be null; both are stored as given without any check.
     */
    public SwitchSurfaceInfo(FHSurfaceView surfaceViewA2, FHSurfaceView surfaceViewB2) {
        this.surfaceViewA = surfaceViewA2;
        this.surfaceViewB = surfaceViewB2;
    }

    public FHSurfaceView getSurfaceViewA() {
        return this.surfaceViewA;
    }

    public void setSurfaceViewA(FHSurfaceView surfaceViewA2) {
        this.surfaceViewA = surfaceViewA2;
    }

    public FHSurfaceView getSurfaceViewB() {
        return this.surfaceViewB;
    }

    public void setSurfaceViewB(FHSurfaceView surfaceViewB2) {
        this.surfaceViewB = surfaceViewB2;
    }
}
