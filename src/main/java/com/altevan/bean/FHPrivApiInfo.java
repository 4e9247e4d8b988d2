/*
 * Bundles an api string with its FHPrivApiParams and the FHBusiCallBack that goes with them. It is
 * built either all at once through the three-argument constructor, or empty and then filled
 * through the setters.
 */
package com.altevan.bean;

import com.altevan.fhcommon.FHBusiCallBack;

import java.io.Serializable;

public class FHPrivApiInfo implements Serializable{
    private String api;
    private FHPrivApiParams params;
    private FHBusiCallBack callBack;
    public FHPrivApiInfo(String api,FHPrivApiParams params,FHBusiCallBack callBack){
        this.api = api;
        this.params = params;
        this.callBack = callBack;
    }

    /**
     * Leaves all three fields null until the setters fill them, so any caller that reads them
     * before that gets null.
     */
    public FHPrivApiInfo() {

    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public FHPrivApiParams getParams() {
        return params;
    }

    public void setParams(FHPrivApiParams params) {
        this.params = params;
    }

    public FHBusiCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(FHBusiCallBack callBack) {
        this.callBack = callBack;
    }
}
