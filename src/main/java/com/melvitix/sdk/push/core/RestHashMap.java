package com.melvitix.sdk.push.core;

import java.util.HashMap;

/**
 * A map filled in one chain, for the JSON the WebSocket frames carry:
 * RestHashMap.builder().opt("msgId", id).opt("reachCnt", 1).
 */
public class RestHashMap extends HashMap<String, Object> {

    public static RestHashMap builder() {
        return new RestHashMap();
    }

    public RestHashMap opt(String key, Object value) {
        put(key, value);
        return this;
    }
}
