/*
 * Carries one video frame's bytes and size. The constructors store the given array itself, without
 * copying it.
 */
package com.altevan.fhcommon.bean;

/**
 * One I420 video frame of width x height, with its source ("from_camera_front", "from_ppt", ...).
 */
public class FrameData {
    private String from;
    private final byte[] data;
    private final int width;
    private final int heigth;
    private int dataLength;

    public FrameData(String from, byte[] data, int width, int heigth) {
        this(data, width, heigth);
        this.from = from;
    }

    public FrameData(byte[] data, int width, int heigth) {
        this.data = data;
        this.width = width;
        this.heigth = heigth;
        // Starts as the array's full length, or 0 for a null array; a 640x480 I420 frame, for
        // example, fills 640*480*3/2 = 460800 bytes. setDataLength changes it without touching the
        // array.
        this.dataLength = data == null ? 0 : data.length;
    }

    public String getFrom() {
        return from;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeigth() {
        return heigth;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }
}
