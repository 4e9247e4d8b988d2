/*
 * Posts FHUiEvent or FHAsyEvent objects, built from a target code with an optional source code and
 * payload, to the default EventBus, and registers or unregisters subscribers on that bus. register
 * and unRegister ignore null and check the current registration first, so repeated calls don't
 * make EventBus throw for an object that is already registered.
 */
package com.altevan.fhcommon.utils;

import com.altevan.fhcommon.bean.FHAsyEvent;
import com.altevan.fhcommon.bean.FHUiEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus发布事件
 */
public class FHPEEvent {

    public static void postUi(String targetCode, String sourceCode) {
        FHUiEvent event = new FHUiEvent(targetCode, sourceCode);
        EventBus.getDefault().post(event);
    }


    public static void postUi(String targetCode, String sourceCode, Object object) {
        FHUiEvent event = new FHUiEvent(targetCode, sourceCode, object);
        EventBus.getDefault().post(event);
    }

    /**
     * A String second argument picks the (String, String) overload instead of this one, since that
     * overload is more specific. Cast to Object to send a String payload.
     */
    public static void postUi(String targetCode, Object object) {
        FHUiEvent event = new FHUiEvent(targetCode, object);
        EventBus.getDefault().post(event);
    }

    public static void postAsy(String targetCode, String sourceCode) {
        FHAsyEvent event = new FHAsyEvent(targetCode, sourceCode);
        EventBus.getDefault().post(event);
    }

    public static void postAsy(String targetCode, String sourceCode, Object object) {
        FHAsyEvent event = new FHAsyEvent(targetCode, sourceCode, object);
        EventBus.getDefault().post(event);
    }

    public static void postAsy(String targetCode, Object object) {
        FHAsyEvent event = new FHAsyEvent(targetCode, object);
        EventBus.getDefault().post(event);
    }

    public static void register(Object object) {
        if (object != null && !EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    public static void unRegister(Object object) {
        if (object != null && EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }
}
