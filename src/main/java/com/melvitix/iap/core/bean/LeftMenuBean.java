/*
 * Adds no members to MenuBean; PagerPacket types its LeftButton slot with it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 左侧菜单
 *
 *
 */

public class LeftMenuBean extends MenuBean implements Serializable{
	private static final long serialVersionUID = 7479013473834401016L;
	
}
