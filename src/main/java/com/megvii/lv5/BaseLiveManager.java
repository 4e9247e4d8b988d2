package com.megvii.lv5;

/**
 * Base of the SDK's public manager (MegLiveManager).
 */
public abstract class BaseLiveManager {
}
