/*
 * Binds each bridge method name to the handler class that answers it: every entry in
 * ContextPlugin's, EventPlugin's and DynamicCardPlugin's key arrays goes to its own class, and
 * "getDeviceInfo" to DeviceInfoHandler.
 */
package tech.belnevex.core.comp.plugin;

import tech.belnevex.core.comp.components.DynamicComponent;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;

public class PluginRegistry {

    /**
     * Classes rather than instances are registered, and the handlers switch on methodName to tell
     * their names apart; a name added to a class's key array is picked up by these loops without
     * edits here.
     */
    public static void registerAll() {
        for (int i = 0; i < ContextPlugin.contextKeys.length; i++) {
            BridgeHandlerManager.registerHandler(ContextPlugin.contextKeys[i], ContextPlugin.class);
        }
        for (int i = 0; i < EventPlugin.contextKeys.length; i++) {
            BridgeHandlerManager.registerHandler(EventPlugin.contextKeys[i], EventPlugin.class);
        }
        for (int i = 0; i < DynamicComponent.DynamicCardPlugin.DynamicCardPluginKeys.length; i++) {
            BridgeHandlerManager.registerHandler(DynamicComponent.DynamicCardPlugin.DynamicCardPluginKeys[i], DynamicComponent.DynamicCardPlugin.class);
        }
        BridgeHandlerManager.registerHandler("getDeviceInfo", DeviceInfoHandler.class);
    }
}
