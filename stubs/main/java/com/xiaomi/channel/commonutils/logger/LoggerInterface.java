/*
 * Stands in for Xiaomi MiPush's LoggerInterface (MiPush SDK jar, not served on a public registry):
 * where the SDK writes its log once the app sets one with Logger.setLogger.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
