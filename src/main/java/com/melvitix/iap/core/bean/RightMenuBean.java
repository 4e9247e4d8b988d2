/*
 * Adds no members to MenuBean; PagerPacket types its RightButton slot with it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 右侧菜单
 *
 *
 */

public class RightMenuBean extends MenuBean implements Serializable{
	private static final long serialVersionUID = -18384574518434520L;

	
	
}
