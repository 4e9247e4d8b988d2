/*
 * Pairs a directory name with a log time, both held as plain Strings with no parsing or format
 * check here.
 */
package com.altevan.adviser.bean;

import java.io.Serializable;

public class FHLoadLogInfo implements Serializable {

    private String dirName;
    private String logTime;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
}
