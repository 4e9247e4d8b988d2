/*
 * Event carrying a type tag, a success flag, and any of a message, an object or a list;
 * constructor overloads set different subsets, and setEvent overwrites message, object or type in
 * place.
 */
package com.altevan.fhcommon.bean;

import java.io.Serializable;
import java.util.List;

public class UiEvent implements Serializable {
    private String mMsg;
    private String mType;
    /**
     * Defaults to true, so constructors without isSuccess, including the no-argument one, report
     * success.
     */
    private boolean mSuc = true;

    private Object mObj;
    private List<?> mList;

    /**
     * 构造函数
     */
    public UiEvent() {

    }
    /**
     * A literal null first argument is ambiguous among the Object, String and List overloads and
     * fails to compile; a cast picks one.
     */
    public UiEvent(Object obj,String type) {
        mObj = obj;
        mType = type;
    }
    public UiEvent(Object obj, boolean isSuccess, String type) {
        mObj = obj;
        mSuc = isSuccess;
        mType = type;
    }

    public UiEvent(List<?> list, boolean isSuccess, String type) {
        mList = list;
        mSuc = isSuccess;
        mType = type;
    }

    public UiEvent(String msg, boolean isSuccess, String type) {
        mMsg = msg;
        mSuc = isSuccess;
        mType = type;
    }

    public UiEvent(String msg, String type) {
        mMsg = msg;
        mType = type;
    }

    public UiEvent(String msg, Object obj, String type) {
        mMsg = msg;
        mObj = obj;
        mType = type;
    }

    public UiEvent(String msg, Object obj, boolean isSuccess, String type) {
        mMsg = msg;
        mObj = obj;
        mSuc = isSuccess;
        mType = type;
    }

    public UiEvent(List<?> list, String type) {
        mList = list;
        mType = type;
    }

    /**
     * Leaves mSuc and mList untouched and replaces only the fields it names, so setEvent(msg,
     * type) on an object event keeps the old object.
     */
    public void setEvent(String msg, String type) {
        mMsg = msg;
        mType = type;
    }
    public void setEvent(Object obj, String type) {
        mObj = obj;
        mType = type;
    }

    public void setEvent(String msg, Object obj, String type) {
        mMsg = msg;
        mObj = obj;
        mType = type;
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
