/*
 * Single IM server endpoint, serialized by Gson with keys a and b.
 */
package com.altevan.fhtim.im;

import com.google.gson.annotations.SerializedName;

public final class ServerAddress {
    @SerializedName("a")
    String host;
    @SerializedName("b")
    int port;
}
