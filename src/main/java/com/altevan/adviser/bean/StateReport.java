package com.altevan.adviser.bean;

import java.io.Serializable;

/**
 * A state report pushed to the teller.
 */
public class StateReport implements Serializable {
    /**
     * Kept as a raw string; this class does not parse it.
     */
    private String info;

    public String getInfo() {
        return info;
    }
}
