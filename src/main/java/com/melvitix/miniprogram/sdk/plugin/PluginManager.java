/*
 * Keeps a single static CSIIBuryPointPlugin reference. Each registration replaces the previous
 * one, and registering null makes isBuriedPointEnable return false again.
 */
package com.melvitix.miniprogram.sdk.plugin;

public class PluginManager {
    private static CSIIBuryPointPlugin csiiBuryPointPlugin;

    public static CSIIBuryPointPlugin getCsiiBuryPointPlugin() {
        return csiiBuryPointPlugin;
    }

    public static void registerCsiiBuryPointPlugin(CSIIBuryPointPlugin csiiBuryPointPlugin) {
        PluginManager.csiiBuryPointPlugin = csiiBuryPointPlugin;
    }

    /**
     * Only checks whether a plugin reference is present.
     */
    public static boolean isBuriedPointEnable() {
        if (null == csiiBuryPointPlugin) {
            return false;
        } else {
            return true;
        }
    }
}
