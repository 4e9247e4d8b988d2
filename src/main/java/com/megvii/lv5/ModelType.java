package com.megvii.lv5;

/**
 * The detector's models inside the face model file: face rectangle, landmarks, actions.
 */
public enum ModelType {
    RECT, LMK, ACTION
}
