/*
 * Event pairing a type tag with either a message or an object, whichever the chosen constructor
 * sets; there are no setters.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;

public class AnsEvent implements Serializable {
    private String mMsg;
    private String type;
    private Object obj;

    /**
     * 构造函数
     */

    public AnsEvent(Object obj, String type) {
        this.obj = obj;
        this.type = type;
    }

    /**
     * A literal null first argument picks this overload, because String is more specific than
     * Object.
     */
    public AnsEvent(String mMsg, String type) {
        this.mMsg = mMsg;
        this.type = type;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}
