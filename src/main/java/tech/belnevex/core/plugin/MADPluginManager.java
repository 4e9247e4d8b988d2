/*
 * Holds one process-wide CSIIBuryPointPlugin in a static field. Registering replaces any earlier
 * plugin, and buried-point tracking counts as enabled only while a non-null plugin is registered,
 * so registering null turns it off.
 */
package tech.belnevex.core.plugin;

public class MADPluginManager {

    private static  CSIIBuryPointPlugin csiiBuryPointPlugin;

    public static CSIIBuryPointPlugin getCsiiBuryPointPlugin() {
        return csiiBuryPointPlugin;
    }

    public static boolean isBuriedPointEnable() {
        return csiiBuryPointPlugin != null;
    }

    public static void registerCsiiBuryPointPlugin(CSIIBuryPointPlugin plugin) {
        csiiBuryPointPlugin = plugin;
    }
}
