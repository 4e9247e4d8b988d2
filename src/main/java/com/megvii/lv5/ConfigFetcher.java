/*
 * Walks a copied list of hosts once from the front. hasNext must be checked before next, because
 * next throws past the end.
 */
package com.megvii.lv5;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts grant_access is tried on, in order.
 */
public class ConfigFetcher {
    private final List<String> hosts;
    private int next;

    public ConfigFetcher(List<String> hosts) {
        this.hosts = new ArrayList<>(hosts);
    }

    public boolean hasNext() {
        return next < hosts.size();
    }

    public String next() {
        return hosts.get(next++);
    }
}
