package com.megvii.lv5;

/**
 * The flow of the detection steps as the detection screen follows it.
 */
public class DetectFlow {
    /**
     * Set once the finishing steps (white balance, finish) run: the session is past the point where
     * leaving it counts as a failure.
     */
    public static volatile boolean inFinalPhase;

    /** Everything the session reports while the steps run. */
    public interface Listener extends LivenessListener {
        /** Exposure / white-balance step: which step of how many. */
        void onLightStep(int step, int count);

        /** A light step measured: which step of how many. */
        void onLightResult(int step, int count);

        /** Quality of the last frame (0 good, else the problem: no face, too far, ...). */
        void onQualityResult(int quality);

        /** The detection step changed (3 look at the mirror, 12 flashing, 14 finish, 17 white balance). */
        void onStepChanged(int step);

        /** The next flash colour, "#rrggbb". */
        void onColorChanged(String color);
    }
}
