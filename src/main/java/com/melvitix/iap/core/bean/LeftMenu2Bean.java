/*
 * Adds no members to MenuBean; PagerPacket types its LeftButton2 slot with it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 左侧菜单2
 *
 *
 */

public class LeftMenu2Bean extends MenuBean implements Serializable{
	private static final long serialVersionUID = 7479013473834401016L;
	
}
