/*
 * Custom server list for the IM SDK, serialized by Gson with keys a and b.
 */
package com.altevan.fhtim.im;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ServerConfig {
    @SerializedName("a")
    String appKey;
    @SerializedName("b")
    List<ServerAddress> servers;
}
