package com.megvii.lv5;

/**
 * State of the running detection as the result reports it.
 */
public class DetectState {
    /**
     * Stays null until assigned; the result reports whatever is here.
     */
    public LivenessType livenessType;
}
