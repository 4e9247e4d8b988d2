/*
 * Plain mutable holder for two strings, actionTime and actionSequence, each exposed through one
 * getter and one setter with no checks or defaults.
 */
package com.altevan.phoneui.bean;

public class AiChekParam {
    private  String actionTime;
    private  String actionSequence;

    public  String getActionTime() {
        return actionTime;
    }

    public  void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public  String getActionSequence() {
        return actionSequence;
    }

    public  void setActionSequence(String actionSequence) {
        this.actionSequence = actionSequence;
    }
}
