package com.altevan.fhcommon.bean;

/**
 * An SDK event for main-thread subscribers (EventBus): type first, then text and/or an object.
 */
public class FHUiEvent {
    /**
     * Same shape as FHAsyEvent, but obj can be read here, so objects reach main-thread
     * subscribers.
     */
    private final String type;
    private String msg;
    private Object obj;

    public FHUiEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public FHUiEvent(String type, String msg, Object obj) {
        this.type = type;
        this.msg = msg;
        this.obj = obj;
    }

    public FHUiEvent(String type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
