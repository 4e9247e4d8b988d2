/*
 * Stands in for Xiaomi MiPush's Logger (MiPush SDK jar, not served on a public registry): the
 * app's logger, which the stand-in's MiPushClient writes its steps to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
