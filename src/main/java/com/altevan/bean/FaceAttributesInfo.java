/*
 * Holds the attributes of one analysed face. These are integer estimates such as age, beauty,
 * expression, gender and the pitch, roll and yaw angles, boolean flags for eyes open, glasses, hat
 * and mask, and a nested hair record. Fields start with a capital letter, so Gson's default naming
 * maps JSON keys spelled the same way straight onto them without annotations.
 */
package com.altevan.bean;

public class FaceAttributesInfo {
    /**
     * Each int field reads 0 when the input omits it, so a real 0 cannot be told apart from a
     * missing value.
     */
    private int Age;
    private int Beauty;
    private int Expression;
    /**
     * Each boolean field reads false when the input omits it. For Glass, Hat and Mask, false
     * matches the documented meaning of none.
     */
    private boolean EyeOpen;
    private int Gender;
    private boolean Glass;
    /**
     * Stays null when the input has no hair object, and getHair returns that null unchanged.
     */
    private FaceHairAttributesInfo Hair;
    private boolean Hat;
    private boolean Mask;
    private int Pitch;
    private int Roll;
    private int Yaw;

    /**
     * Gender is an integer code, and nothing in this class maps it to a meaning, so callers must
     * interpret the value themselves.
     */
    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    /**
     * @return Age - 预估年龄相关信息
     */
    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    /**
     * @return Expression - 表情相关信息
     * 用户表情
     */
    public int getExpression() {
        return Expression;
    }

    public void setExpression(int expression) {
        Expression = expression;
    }

    /**
     * @return Glass - 是否有戴眼镜
     * false：无眼镜。 true：戴眼镜。
     */
    public boolean isGlass() {
        return Glass;
    }

    public void setGlass(boolean glass) {
        Glass = glass;
    }

    /**
     * @return Pitch - 人脸俯仰角
     */
    public int getPitch() {
        return Pitch;
    }

    public void setPitch(int pitch) {
        Pitch = pitch;
    }

    /**
     * @return Yaw - 人脸旋转角
     * 人脸朝向，正视人脸时，头部左右旋转的角度。
     */
    public int getYaw() {
        return Yaw;
    }

    public void setYaw(int yaw) {
        Yaw = yaw;
    }

    /**
     * @return Roll - 人脸翻滚角
     */
    public int getRoll() {
        return Roll;
    }

    public void setRoll(int roll) {
        Roll = roll;
    }

    /**
     * @return Beauty - 颜值
     */
    public int getBeauty() {
        return Beauty;
    }

    public void setBeauty(int beauty) {
        Beauty = beauty;
    }

    /**
     * @return Hat - 是否戴帽子
     * false：无帽子。 true：戴帽子。
     */
    public boolean isHat() {
        return Hat;
    }

    public void setHat(boolean hat) {
        Hat = hat;
    }

    /**
     * @return Mask - 是否戴口罩
     * false：无口罩。 true：戴口罩。
     */
    public boolean isMask() {
        return Mask;
    }

    public void setMask(boolean mask) {
        Mask = mask;
    }

    /**
     * @return Hair - 头发相关信息
     * 头发的详细信息，包括长度、颜色、刘海等。
     */
    public FaceHairAttributesInfo getHair() {
        return Hair;
    }

    public void setHair(FaceHairAttributesInfo hair) {
        Hair = hair;
    }

    public boolean isEyeOpen() {
        return EyeOpen;
    }

    public void setEyeOpen(boolean eyeOpen) {
        EyeOpen = eyeOpen;
    }
}
