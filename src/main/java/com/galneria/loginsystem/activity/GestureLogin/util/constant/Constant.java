package com.galneria.loginsystem.activity.GestureLogin.util.constant;

/**
 * Shared counters of the login verification screens.
 */
public class Constant {
    /**
     * Tries left on the ID-number check; the screens that start a verification set it back to 5.
     */
    public static int ERROR_COUNT = 5;
}
