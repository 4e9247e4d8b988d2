package com.galneria.loginsystem.activity.GestureLogin.util;

import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternView;

import java.util.List;

/**
 * Gesture password text forms.
 */
public class LockPatternUtil {

    /**
     * The cells' numbers (0-8, row by row) in drawing order, e.g. the top row left to right
     * gives "012"; "" for no pattern.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // Null gives "", the same as an empty list.
        if (pattern == null) {
            return "";
        }
        // One character per cell, because every index is a single digit from 0 to 8.
        StringBuilder text = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            text.append(cell.getIndex());
        }
        return text.toString();
    }
}
