package com.megvii.lv5;

/**
 * One file of a liveness package (ConfigUtils.createScreenFile): its path, type ("video", "image"),
 * the name it is stored under ("" for the file's own name) and whether it is stored encrypted.
 */
public class MediaItem {
    private final String path;
    private final String fileType;
    private final String name;
    private final boolean encrypted;

    public MediaItem(String path, String fileType, String name, boolean encrypted) {
        this.path = path;
        this.fileType = fileType;
        this.name = name;
        this.encrypted = encrypted;
    }

    public String getPath() {
        return path;
    }

    public String getFileType() {
        return fileType;
    }

    public String getName() {
        // A null or empty name falls back to the file's own name, e.g. "/a/b/v.mp4" gives "v.mp4".
        return name == null || name.isEmpty() ? new java.io.File(path).getName() : name;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
