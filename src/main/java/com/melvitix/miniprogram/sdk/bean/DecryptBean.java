package com.melvitix.miniprogram.sdk.bean;

/**
 * One entry of a mini program's file list: the stored file name, its crc (part of the cache and
 * download name "file_crc.dat"), and the SHA-256 (lower-case hex) and size of the decrypted bytes.
 */
public class DecryptBean {
    private String file;
    private String crc;
    private String hash;
    private int size;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
