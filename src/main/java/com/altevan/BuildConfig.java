package com.altevan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altevan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.8.40641";
  public static final String FH_IM_CHANNEL = "qq";
  public static final String FH_RTC_CHANNEL = "qq";
  public static final String FH_SDK_VERSION = "2.8.40641";
}
