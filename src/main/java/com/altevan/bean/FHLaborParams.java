/*
 * Serializable holder for three strings: a call type, an instId and a skillId. They are set and
 * read through plain accessors with no checks, so any value never set stays null.
 */
package com.altevan.bean;

import java.io.Serializable;

public class FHLaborParams implements Serializable{
    private String callType;
    private String instId;
    private String skillId;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
