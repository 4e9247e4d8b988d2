/*
 * Holds access and IM endpoint settings in two sets: the same five fields as FHImConfig, plus out
 * variants of the IM address and port and of the access host and IP list. Values are stored as
 * given, with no checks.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;
import java.util.List;

public class PrivateParam implements Serializable {
    /**
     * Fields are package-private, so same-package code can read them without the getters.
     */
    String accessHost;
    List<String> accessIP;
    String accessPubKey;
    String imAddress;
    String imPort;
    /**
     * Paired with imAddress and imPort; ports stay Strings and need parsing for numeric use.
     */
    String imOutAddress;
    String imOutPort;
    String outAccessHost;
    /**
     * There is an out variant of the access host and IP list but none of accessPubKey; both lists
     * keep the caller's reference.
     */
    List<String> outAccessIP;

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

    public String getImOutAddress() {
        return imOutAddress;
    }

    public void setImOutAddress(String imOutAddress) {
        this.imOutAddress = imOutAddress;
    }

    public String getImOutPort() {
        return imOutPort;
    }

    public void setImOutPort(String imOutPort) {
        this.imOutPort = imOutPort;
    }

    public String getOutAccessHost() {
        return outAccessHost;
    }

    public void setOutAccessHost(String outAccessHost) {
        this.outAccessHost = outAccessHost;
    }

    public List<String> getOutAccessIP() {
        return outAccessIP;
    }

    public void setOutAccessIP(List<String> outAccessIP) {
        this.outAccessIP = outAccessIP;
    }
}
