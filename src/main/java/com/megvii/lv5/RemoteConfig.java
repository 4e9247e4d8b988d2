package com.megvii.lv5;

/**
 * Parameters of the private flow: the licence comes from the caller's server (request mode 1,
 * posted to url) or through the caller (mode 2, ConfigCallback).
 */
public class RemoteConfig extends DetectParams {
    public LivenessType livenessType = LivenessType.Meglive;
    /**
     * Mode 1 posts to url; mode 2 asks the caller through ConfigCallback instead.
     */
    public int requestMode = 1;
    public String url;
    private final ConfigItem configItem = new ConfigItem();

    public ConfigItem getConfigItem() {
        return configItem;
    }
}
