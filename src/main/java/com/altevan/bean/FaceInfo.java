/*
 * One detected face. It holds a box given by X, Y, Width and Height in the input image, plus
 * nested attribute and quality records. The values are stored as given, so nothing checks the box
 * against the image size.
 */
package com.altevan.bean;

public class FaceInfo {
    private int X;
    private int Y;
    private int Width;
    private int Height;
    /**
     * The field has the same name as its type. This compiles because Java reads an ambiguous
     * simple name as a variable before a type, so inside this class the bare name
     * FaceAttributesInfo refers to the field wherever a value is expected.
     */
    private FaceAttributesInfo FaceAttributesInfo;
    private FaceQualityInfo FaceQualityInfo;

    /**
     * @return X - 用X轴坐标表示的人脸位置
     */
    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    /**
     * @return Y - 用Y轴坐标表示的人脸位置
     */
    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    /**
     * @return Width - 人脸框宽度
     */
    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    /**
     * @return Height - 人脸框高度
     */
    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    /**
     * @return FaceAttributesInfo - 人脸图片相关特征
     */
    public FaceAttributesInfo getFaceAttributesInfo() {
        return FaceAttributesInfo;
    }

    public void setFaceAttributesInfo(FaceAttributesInfo faceAttributesInfo) {
        FaceAttributesInfo = faceAttributesInfo;
    }

    /**
     * @return FaceQualityInfo - 人脸质量相关信息
     */
    public FaceQualityInfo getFaceQualityInfo() {
        return FaceQualityInfo;
    }

    public void setFaceQualityInfo(FaceQualityInfo faceQualityInfo) {
        FaceQualityInfo = faceQualityInfo;
    }
}
