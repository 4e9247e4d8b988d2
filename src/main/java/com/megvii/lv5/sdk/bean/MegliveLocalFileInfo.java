package com.megvii.lv5.sdk.bean;

/**
 * Local files of a detection: the best face image and the packed screen recording.
 */
public class MegliveLocalFileInfo {
    /**
     * Both paths start as empty strings, not null, so the getters return null only after a null
     * has been set.
     */
    private String filePath = "";
    private String screenFilePath = "";

    public String getFilePath() {
        return filePath;
    }

    public String getScreenFilePath() {
        return screenFilePath;
    }

    public void setScreenFilePath(String screenFilePath) {
        this.screenFilePath = screenFilePath;
    }
}
