/*
 * Kinds of collected data, each carrying its own single-bit integer value. autoTrackEventName maps
 * such a value back to the event name string used for that kind.
 */
package com.melvitix.csiiburypointsdk.base;

/**
 * 描述 : 收集数据类型
 */
public enum CollectType {

  /**
   * Each constant's value is the next power of two after the previous one, so no two constants
   * share a bit.
   */
  TRACK(0x00000001),
  START_UP(0x00000002),
  END(0x00000004),
  PAGE_VIEW(0x00000008),
  PAGE_LEAVE(0x00000010),
  APP_CLICK(0x00000020),
  USER_CLICK(0x00000040),
  START_UP_FINISH(0x00000080),
  FIRST_INSTALLATION(0x00000100),
  INFO_SET_ONCE(0x00000200),

  /**
   * 用户别名
   */
  ALIAS(0x00000400),

  /**
   * 白屏检测数据
   */
  CHECK_WHITE(0x00000800),

  /**
   * APP缺陷信息
   */
  NATIVE_CRASH(0x00001000),

  PRO_FILE(0x00002000),

  /**
   * 用户属性递增
   */
  INFO_INCREMENT(0x00004000),

  /**
   * 清除用户属性
   */
  INFO_UN_SET(0x00008000),

  /**
   * 删除用户属性
   */
  INFO_DELETE(0x00010000),

  /**
   * 设置用户信息
   */
  INFO_SET(0x00020000);

  private final int eventValue;

  /**
   * This method takes the raw int rather than the enum, so callers pass getEventValue(). Any value
   * without an exact case yields "$track", including TRACK's 0x1 and combined bits such as 0x6.
   * NATIVE_CRASH's 0x1000 maps to "$app_crash", not a name spelled after the constant.
   */
  public static String autoTrackEventName(int eventValue) {
    switch (eventValue) {
      case 0x00000002:
        return "$startup";
      case 0x00000004:
        return "$end";
      case 0x00000008:
        return "$pageview";
      case 0x00000010:
        return "$pageview_leave";
      case 0x00000020:
        return "$app_click";
      case 0x00000040:
        return "$user_click";
      case 0x00000080:
        return "$startup_finish";
      case 0x00000100:
        return "$first_installation";
      case 0x00000200:
        return "$info_set_once";
      case 0x00000400:
        return "$alias";
      case 0x00000800:
        return "$check_white";
      case 0x00001000:
        return "$app_crash";
      case 0x00002000:
        return "$profile";
      case 0x00004000:
        return "$info_increment";
      case 0x00008000:
        return "$info_unset";
      case 0x00010000:
        return "$info_delete";
      case 0x00020000:
        return "$info_set";
      default:
        return "$track";
    }
  }

  CollectType(int value) {
    eventValue = value;
  }

  public int getEventValue() {
    return eventValue;
  }

}
