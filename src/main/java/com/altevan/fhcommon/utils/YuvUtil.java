package com.altevan.fhcommon.utils;

import com.altevan.fhcommon.bean.FHWaterInfo;

import java.util.List;

/**
 * Callers supply the output arrays and this side checks no sizes; an I420 frame needs
 * width*height*3/2 bytes, e.g. 640x480 needs 460800.
 */
public class YuvUtil {
    static {
        // Loaded on first use of the class; if the library is absent, that first use throws
        // UnsatisfiedLinkError.
        System.loadLibrary("hfyuv");
    }

    /**
     * 水印
     *
     * @param srcPath
     * @param i420
     * @param width
     * @param height
     * @param fhWaterInfoList
     * @param resultI420
     */
    public native static void water(String srcPath, byte[] i420, int width, int height, List<FHWaterInfo> fhWaterInfoList, byte[] resultI420);

    /**
     * 压缩
     *
     * @param src
     * @param srcWidth
     * @param srcHeight
     * @param dst
     * @param width
     * @param height
     * @param type
     */
    public native static void compressYUV(byte[] src, int srcWidth, int srcHeight, byte[] dst, int width, int height, int type);

    /**
     * nv21转i420
     *
     * @param data
     * @param width
     * @param height
     * @param dst
     */
    public native static void NV21ToI420(byte[] data, int width, int height, byte[] dst);

    /**
     * 左右镜像
     *
     * @param src
     * @param width
     * @param height
     * @param dst
     */
    public native static void yuvi420Mirror(byte[] src, int width, int height, byte[] dst);

    /**
     * i420压缩图片保存jpg
     *
     * @param data
     * @param width
     * @param height
     * @param filename
     */
    public native static void YUV420ToJPEG(byte[] data, int width, int height, String filename);

    /**
     * 截取i420视频
     *
     * @param src
     * @param src_w
     * @param src_h
     * @param dst
     * @param x
     * @param y
     * @param crop_w
     * @param crop_h
     */
    public native static void cropYUV(byte[] src, int src_w, int src_h, byte[] dst, int x, int y, int crop_w, int crop_h);

    // i420旋转
    public native static void I420Rotate(byte[] src, int srcWidth, int srcHeight, byte[] dst, int degree);

    /**
     * jpeg转i420
     *
     * @param inputfileName
     * @param out_i420_buffer
     */
    public native static void JPEGToI420(String inputfileName, byte[] out_i420_buffer);

    /**
     * openh264转yuv
     *
     * @param h264Bytes
     * @param width
     * @param height
     * @param length
     * @param i420_buffer
     * @param yuvPath
     */
    public native static void OpenH264ToYuv(byte[] h264Bytes, int width, int height, int length, byte[] i420_buffer, String yuvPath);

    /**
     * openh264释放
     */
    public native static void OpenH264ToYuvRelease();
}
