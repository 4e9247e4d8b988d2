/*
 * Hair details for one face: Length, Bang and Color. Each is an int code whose meaning this class
 * does not define, and each reads 0 when missing. Bang is an int even though it is described as a
 * yes-or-no value.
 */
package com.altevan.bean;

public class FaceHairAttributesInfo {
    private int Length;
    private int Bang;
    private int Color;

    /**
     * @return Length - 头发长度
     */
    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    /**
     * @return Bang - 是否有刘海
     */
    public int getBang() {
        return Bang;
    }

    public void setBang(int bang) {
        Bang = bang;
    }

    /**
     * @return Color - 头发颜色
     */
    public int getColor() {
        return Color;
    }

    public void setColor(int color) {
        Color = color;
    }
}
