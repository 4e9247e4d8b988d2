/*
 * Pairs each of two loan constants with a fixed status code that getStatus returns.
 */
package com.melvitix.iap.enums;

/**
 * desc: 枚举类
 */
public enum CardEnum {
    HAOKELOAN("B00"),
    XINYILOAN("C00");

    private String status;

    CardEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }
}
