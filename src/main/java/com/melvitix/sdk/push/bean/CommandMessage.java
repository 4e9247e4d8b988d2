package com.melvitix.sdk.push.bean;

/**
 * The result of a vendor registration: the token it gave (null when it failed) and the platform
 * name.
 */
public class CommandMessage {

    public String token;
    public String platform;

    @Override
    public String toString() {
        return "CommandMessage{token='" + token + "', platform='" + platform + "'}";
    }
}
