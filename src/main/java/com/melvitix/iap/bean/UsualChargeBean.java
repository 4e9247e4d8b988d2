/*
 * Carries only the floor type, written through its setter.
 */
package com.melvitix.iap.bean;

/**
 * 常用缴费楼层
 */
public class UsualChargeBean {
	private String Type;

	public void setType(String type) {
		Type = type;
	}
}
