/*
 * Serializable holder that pairs a busiId string with two untyped payloads, param and busiData.
 * Both are Object, so callers must cast them when reading. Serializing works only if the values
 * stored in them are serializable themselves.
 */
package com.altevan.bean;

import java.io.Serializable;

public class FHReCallParams implements Serializable{
    private String busiId;
    private Object param;
    private Object busiData;

    public String getBusiId() {
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Object getBusiData() {
        return busiData;
    }

    public void setBusiData(Object busiData) {
        this.busiData = busiData;
    }
}
