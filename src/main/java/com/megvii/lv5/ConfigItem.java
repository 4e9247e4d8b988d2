/*
 * Holds plain per-type liveness settings with no logic. The action counts are boxed Integers so
 * that a count can be absent, while the other numbers default to 0.
 */
package com.megvii.lv5;

/**
 * The private flow's liveness settings per type: action counts and sequences, time-outs, flash
 * colours.
 */
public class ConfigItem {
    /**
     * null means no count was given; setActionCount can set it back to null.
     */
    public Integer actionCount;
    public int[] actionSequence;
    public int actionTimeout;
    public int flashTimeout;
    public int flashColorCount;
    public Integer initiativeActionCount;
    public int[] initiativeActionSequence;
    public int initiativeActionTimeout;
    public int initiativeFlashTimeout;
    public int initiativeFlashColorCount;
    public int distanceTimeout;
    public int distanceFlashTimeout;
    public int distanceFlashColorCount;
    public boolean flashLight;

    public void setActionCount(Integer actionCount) {
        this.actionCount = actionCount;
    }

    public void setInitiativeActionCount(Integer initiativeActionCount) {
        this.initiativeActionCount = initiativeActionCount;
    }
}
