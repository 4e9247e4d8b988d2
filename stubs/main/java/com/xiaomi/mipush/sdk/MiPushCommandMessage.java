/*
 * Stands in for Xiaomi MiPush's MiPushCommandMessage (MiPush SDK jar, not served on a public
 * registry): the result of a command the app gave MiPush (MiPushClient.COMMAND_REGISTER, ...),
 * result code 0 for success.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final long resultCode;

    MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command='" + command + "', resultCode=" + resultCode + "}";
    }
}
