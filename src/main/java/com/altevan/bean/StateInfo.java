/*
 * Describes a state by its code and description, together with a list of next states. Each entry
 * in that list is a State with the same two fields.
 */
package com.altevan.bean;

import java.io.Serializable;
import java.util.List;

public class StateInfo implements Serializable{

    private String statdesc;
    private int stat;
    /**
     * Null until it is set or when the input omits it. The setter stores the caller's list without
     * copying it, so the two share one list.
     */
    private List<State> nextstats;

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

    public List<State> getNextstats() {
        return nextstats;
    }

    public void setNextstats(List<State> nextstats) {
        this.nextstats = nextstats;
    }
}
