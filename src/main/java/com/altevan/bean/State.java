/*
 * One state entry: an int code with its text description. StateInfo keeps a list of these as its
 * next states, and an unset code reads 0.
 */
package com.altevan.bean;

import java.io.Serializable;

public class State implements Serializable{
    private String statdesc;
    private int stat;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getStatdesc() {
        return statdesc;
    }

    public void setStatdesc(String statdesc) {
        this.statdesc = statdesc;
    }
}
