/*
 * Serializable pair of strings, a directory name and a log time, both stored as given with no
 * parsing of the time.
 */
package com.altevan.bank.bean;

import java.io.Serializable;

public class FHLogInfo implements Serializable {
    private String dirName;
    private String logTime;

    public String getDirName() {
        return this.dirName;
    }

    public void setDirName(String dirName2) {
        this.dirName = dirName2;
    }

    public String getLogTime() {
        return this.logTime;
    }

    public void setLogTime(String logTime2) {
        this.logTime = logTime2;
    }
}
