/*
 * Adds no members to MenuBean; PagerPacket types its two center menu slots with it.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;

/***
 * 中部菜单
 *
 *
 */

public class CenterMenuBean extends MenuBean implements Serializable {
    private static final long serialVersionUID = 7479013473834401016L;

}
