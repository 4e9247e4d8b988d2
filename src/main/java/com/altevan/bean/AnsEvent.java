/*
 * Carries a message or a payload object, tagged with a type string. Each constructor sets the type
 * plus one or both of the other two fields and leaves the rest null. There are no setters, so an
 * instance cannot change after it is built.
 */
package com.altevan.bean;

import java.io.Serializable;

public class AnsEvent implements Serializable{
    private String mMsg;
    private String type;
    private Object obj;

    public AnsEvent(Object obj, String type) {
        this.obj = obj;
        this.type = type;
    }

    public AnsEvent(String message, String type) {
        mMsg = message;
        this.type = type;
    }
    public AnsEvent(String message,Object obj, String type) {
        mMsg = message;
        this.obj = obj;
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
