package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * The envelope of every server reply: errcode "0" is success, anything else comes with errMsg.
 */
public class FHBaseBean implements Serializable {
    /**
     * A string, so compare it with "0" using equals, not as a number.
     */
    private String errcode;
    private String errMsg;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
