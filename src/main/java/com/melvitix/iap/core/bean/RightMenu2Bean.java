/*
 * Adds no members to MenuBean; PagerPacket types its RightButton2 slot with it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 右侧菜单2
 *
 *
 */

public class RightMenu2Bean extends MenuBean implements Serializable{
	private static final long serialVersionUID = -18384574518434520L;

	
	
}
