/*
 * Holds connection settings: an access host, a list of access IPs, an access public key, and an IM
 * address and port, all set and read as given.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;
import java.util.List;

public class FHImConfig implements Serializable {
    String accessHost;
    /**
     * Null until set; the setter keeps the caller's list itself, so later edits to that list show
     * here.
     */
    List<String> accessIP;
    String accessPubKey;
    String imAddress;
    /**
     * Kept as a String, so any numeric use needs parsing.
     */
    String imPort;

    public String getAccessHost() {
        return accessHost;
    }

    public void setAccessHost(String accessHost) {
        this.accessHost = accessHost;
    }

    public List<String> getAccessIP() {
        return accessIP;
    }

    public void setAccessIP(List<String> accessIP) {
        this.accessIP = accessIP;
    }

    public String getAccessPubKey() {
        return accessPubKey;
    }

    public void setAccessPubKey(String accessPubKey) {
        this.accessPubKey = accessPubKey;
    }

    public String getImAddress() {
        return imAddress;
    }

    public void setImAddress(String imAddress) {
        this.imAddress = imAddress;
    }

    public String getImPort() {
        return imPort;
    }

    public void setImPort(String imPort) {
        this.imPort = imPort;
    }
}
