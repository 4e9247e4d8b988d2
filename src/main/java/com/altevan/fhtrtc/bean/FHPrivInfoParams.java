/*
 * Serializable holder for access-service connection data: an IP list, a fixed host, a public key
 * and an anycast domain. The constructor stores all four references as given, and each setter
 * replaces one of them.
 */
package com.altevan.fhtrtc.bean;

import java.io.Serializable;
import java.util.List;

public class FHPrivInfoParams implements Serializable {

    /**
     * 接入服务 IP 地址列表
     */
    private List<String> access_ip;
    /**
     * 接入服务固定域名
     */
    private String access_host;
    /**
     * 接入服务 Public Key
     */
    private String access_public_key;

    /**
     * Anycast 域名
     */
    private String anycast_domain;

    public FHPrivInfoParams(List<String> access_ip, String access_host, String access_public_key, String anycast_domain) {


        this.access_ip = access_ip;
        this.access_host = access_host;
        this.access_public_key = access_public_key;
        this.anycast_domain = anycast_domain;
    }

    public List<String> getAccess_ip() {
        // Returns the stored list itself, so changes the caller makes to it also show up in this
        // object.
        return access_ip;
    }

    public void setAccess_ip(List<String> access_ip) {
        this.access_ip = access_ip;
    }

    public String getAccess_host() {
        // Concatenating with an empty string never returns null: a null field comes back as the
        // text "null".
        return access_host + "";
    }

    public void setAccess_host(String access_host) {
        this.access_host = access_host;
    }

    public String getAccess_public_key() {
        return access_public_key;
    }

    public void setAccess_public_key(String access_public_key) {
        this.access_public_key = access_public_key;
    }

    public String getAnycast_domain() {
        // Same as the host getter: a null domain is returned as the text "null".
        return anycast_domain + "";
    }

    public void setAnycast_domain(String anycast_domain) {
        this.anycast_domain = anycast_domain;
    }
}
