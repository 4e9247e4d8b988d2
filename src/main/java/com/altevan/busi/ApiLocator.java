package com.altevan.busi;

import java.lang.reflect.Method;

/**
 * Finds the SDK's optional modules (RTC, IM, board, encryption) by class name: the module's
 * static getManager(), or null when the module is not in the app.
 */
public class ApiLocator {

    protected static Object getApiByName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method getManager = clazz.getMethod("getManager");
            // The receiver is null because getManager is static.
            return getManager.invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
