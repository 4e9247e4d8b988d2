package com.melvitix.tech.madp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.miravex.loan.finance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 551;
  public static final String VERSION_NAME = "5.5.1";
  public static final String CountlyServer = "";
}
