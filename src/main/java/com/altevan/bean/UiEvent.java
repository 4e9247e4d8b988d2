/*
 * Event carrying a type string plus any mix of a message, an object, a list and a success flag.
 * Fields a constructor does not take stay null, while the flag stays true unless a constructor
 * that takes suc passes false. The setEvent methods let one instance be reused, but they replace
 * only the fields they name. They never touch the list or the flag, so those keep the values from
 * earlier use.
 */
package com.altevan.bean;

import java.io.Serializable;
import java.util.List;

public class UiEvent implements Serializable{
    private String mMsg;
    private String mType;
    private Object mObj;
    /**
     * The wildcard means getList returns a List<?>, so callers must cast its elements to the type
     * they expect.
     */
    private List<?> mList;
    /**
     * Defaults to true, so an event built without a suc argument counts as successful.
     */
    private boolean mSuc = true;

    /**
     * Leaves every field null except the success flag, which is true. setEvent can fill the
     * message, object and type afterwards.
     */
    public UiEvent() {
    }

    public UiEvent(Object obj,boolean suc,String type) {
        mObj = obj;
        mSuc = suc;
        this.mType = type;
    }

    public UiEvent(Object obj,String type) {
        mObj = obj;
        this.mType = type;
    }

    public UiEvent(List<?> list,boolean suc, String type) {
        this.mList = list;
        mSuc = suc;
        this.mType = type;
    }

    public UiEvent(List<?> list, String type) {
        this.mList = list;
        this.mType = type;
    }

    public UiEvent(String message,boolean suc, String type) {
        mMsg = message;
        mSuc = suc;
        this.mType = type;
    }

    public UiEvent(String message,String type) {
        mMsg = message;
        this.mType = type;
    }

    public UiEvent(String message, Object obj,boolean suc, String type) {
        this.mObj = obj;
        mMsg = message;
        mSuc = suc;
        this.mType = type;
    }

    public UiEvent(String message, Object obj, String type) {
        this.mObj = obj;
        mMsg = message;
        this.mType = type;
    }

    //普通设置event
    public void setEvent(String message,String type){
        this.mMsg =message;
        this.mType =type;
    }

    //带有result的设置event
    public void setEvent(Object obj,String type){
        this.mObj =obj;
        this.mType =type;
    }

    public void setEvent(String message,Object obj, String type){
        mObj =obj;
        mMsg=message;
        mType =type;
    }
    public String getMsg() {
        return mMsg;
    }

    public String getType() {
        return mType;
    }

    public boolean getSuc() {
        return mSuc;
    }

    public List<?> getList() {
        return mList;
    }

    public Object getObj() {
        return mObj;
    }

}
