package com.megvii.lv5;

/**
 * The detector's live types, in the order of their numbers (the server's liveness_type).
 */
public enum LivenessLiveType {
    /**
     * Each ordinal equals the server number, so constants must not be reordered or removed.
     */
    NONE, STILL, MEGLIVE, FLASH, PRE_DETECT, INITIATIVE_FLASH, RESERVED, DISTANCE_FLASH
}
