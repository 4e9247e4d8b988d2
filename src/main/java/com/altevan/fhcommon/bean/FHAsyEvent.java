package com.altevan.fhcommon.bean;

/**
 * An SDK event for background subscribers (EventBus): type first, then text and/or an object.
 */
public class FHAsyEvent {
    private final String type;
    private String msg;
    /**
     * obj has no getter, so background subscribers read only the type and msg.
     */
    private Object obj;

    /**
     * Only type is always set; msg or obj stays null depending on the constructor.
     */
    public FHAsyEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public FHAsyEvent(String type, String msg, Object obj) {
        this.type = type;
        this.msg = msg;
        this.obj = obj;
    }

    public FHAsyEvent(String type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
