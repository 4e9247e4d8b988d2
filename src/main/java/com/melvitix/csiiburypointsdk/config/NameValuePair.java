package com.melvitix.csiiburypointsdk.config;

import java.io.Serializable;

/**
 * This class encapsulates an attribute/value pair.
 * 该类封装属性/值对。
 * 实现了 Serialize 接口， 可实现序列化
 */
public class NameValuePair implements Serializable {

    /**
     * Default Java serialization writes these two fields by name, so renaming or retyping them
     * makes pairs serialized earlier unreadable. No constructor sets them, so both stay null until
     * their setters run.
     */
    private String name;
    private String value;


    /**
     * get the attribute of the NameValuePair Class.
     * 获取 NameValuePair类的 name属性
     * @return the String name of the attribute/value pair that this
     * object encapsulates.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Has no effect.
     */
    public void resetName(String regex) {
    }

    /**
     * Get the value of the attribute/value pair that this object
     * encapsulates.
     * 获取 NameValuePair类的 value属性
     * @return the value of the attribute/value pair that this object
     * encapsulates.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the name of the attribute/value pair that this object
     * encapsulates.
     * 设置 NameValuePair类的 name属性
     * @param name The name of the attribute/value pair of the object.
     */
    public void setName(String name) {
        this.name=name;
    }

    /**
     * Sets the value of the attribute/value pair that this object
     * encapsulates.
     * 设置 NameValuePair类的 value属性
     * @param value The value of the attribute/value pair of the object.
     */
    public void setValue(String value) {
        this.value=value;
    }
}
