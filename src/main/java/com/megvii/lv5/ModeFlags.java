package com.megvii.lv5;

/**
 * Process-wide switches of the running session.
 */
public class ModeFlags {
    /** The session runs the private flow (MegLiveDetectPrivateConfig, RemoteConfig). */
    public static volatile boolean privateMode;
    /** Small screens: texts shrink to fit and the tips move closer to the circle. */
    public static volatile boolean compactLayout;
    /** Prompts come from the SDK's own texts rather than the configured ones. */
    public static volatile boolean useBuiltinPrompt = true;
}
