/*
 * Holds the SDK settings the host app chooses. Plain setters store values in instance fields that
 * the getters read back. setAutoTrackCrash, setEnableVisual, setH5FormAppTrack, setHotMapTrack,
 * setWhiteScreenCheck and the two static page-list methods store nothing here. They pass their
 * argument straight to a singleton or static handler, so they take effect at call time whether or
 * not this object is used afterwards.
 */
package com.melvitix.csiiburypointsdk.config;

import com.melvitix.csiiburypointsdk.core.viewfilter.ViewFilter;
import com.melvitix.csiiburypointsdk.core.autotrack.web.H5TrackManager;
import com.melvitix.csiiburypointsdk.core.crash.CSIICrashHandler;
import com.melvitix.csiiburypointsdk.core.settings.FlagSettings;
import com.melvitix.csiiburypointsdk.core.utils.CSIIAnalysisLogUtils;
import com.melvitix.csiiburypointsdk.core.visual.CSIIVisualConfig;

import java.util.List;

/**
 * SDK 的配置类
 */
@SuppressWarnings("unused")
public final class CSIIAnalysisConfig {

  private final static String TAG = CSIIAnalysisConfig.class.getSimpleName();

  /**
   * Profile collection is on by default, and encryption starts as EMPTY, whose type code is 0.
   */
  private boolean autoProfile = true;

  private CSIIEncryptEnum encryptType = CSIIEncryptEnum.EMPTY;

  private boolean autoInstallation = false;

  /**
   * Both defaults come from CSIIDataConstants. A value later set through setMaxDiffTimeInterval is
   * stored in milliseconds.
   */
  private boolean timeCheck = CSIIDataConstants.isTimeCheck;
  private long maxDiffTimeInterval = CSIIDataConstants.ignoreDiffTime;

  /**
   * Page-view tracking starts enabled, while fragment page views, clicks and device id stay off
   * until their setters are called.
   */
  private boolean autoTrackPageView = true;
  private boolean autoTrackFragmentPageView = false;
  private boolean autoTrackClick = false;
  private boolean autoTrackDeviceId = false;
  private boolean harmonyOS = false;
  private String appCode;
  private String baseUrl;
  private String channel;
  private String customChannel;

  public CSIIAnalysisConfig() {
  }

  /**
   * These static methods hand the list to the shared ViewFilter at once, so one call affects every
   * config instance.
   */
  public static void setAutoWhiteHotMapPages(List<String> pages) {
    ViewFilter.getInstance().setWhitelist(pages);
  }

  public static void setIgnoreHotMapPages(List<String> pages) {
    ViewFilter.getInstance().setBlacklist(pages);
  }

  public String getAppCode() {
    return appCode;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getChannel() {
    return channel;
  }

  public String getCustomChannel() {
    return customChannel;
  }

  public CSIIEncryptEnum getEncryptType() {
    return encryptType;
  }

  public boolean getHarmonyOS() {
    return harmonyOS;
  }

  public long getMaxDiffTimeInterval() {
    return maxDiffTimeInterval;
  }

  public boolean isAutoInstallation() {
    return autoInstallation;
  }

  public boolean isAutoProfile() {
    return autoProfile;
  }

  public boolean isAutoTrackClick() {
    return autoTrackClick;
  }

  public boolean isAutoTrackDeviceId() {
    return autoTrackDeviceId;
  }

  public boolean isAutoTrackFragmentPageView() {
    return autoTrackFragmentPageView;
  }

  public boolean isAutoTrackPageView() {
    return autoTrackPageView;
  }

  public boolean isTimeCheck() {
    return timeCheck;
  }

  /**
   * The setter's name differs from the field's; isTimeCheck returns the value set here.
   */
  public void setAllowTimeCheck(boolean timeCheck) {
    this.timeCheck = timeCheck;
  }

  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }

  public void setAutoInstallation(boolean autoInstallation) {
    this.autoInstallation = autoInstallation;
  }

  public void setAutoProfile(boolean autoProfile) {
    this.autoProfile = autoProfile;
  }

  public void setAutoTrackClick(boolean autoTrackClick) {
    this.autoTrackClick = autoTrackClick;
  }

  /**
   * No field records this flag, so no getter can report the crash setting afterwards.
   */
  public void setAutoTrackCrash(boolean isAutoTrackCrash) {
    CSIICrashHandler.enableAppCrash(isAutoTrackCrash);
  }

  public void setAutoTrackDeviceId(boolean autoTrackDeviceId) {
    this.autoTrackDeviceId = autoTrackDeviceId;
  }

  public void setAutoTrackFragmentPageView(boolean autoTrackFragmentPageView) {
    this.autoTrackFragmentPageView = autoTrackFragmentPageView;
  }

  public void setAutoTrackPageView(boolean autoTrackPageView) {
    this.autoTrackPageView = autoTrackPageView;
  }

  /**
   * 弃用 接口
   *
   * @param baseUrl baseUrl
   */
  @Deprecated
  public void setBaseUrl(String baseUrl) {
    // Although deprecated, the value is still stored and returned by getBaseUrl.
    this.baseUrl = baseUrl;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  /**
   * customChannel is kept apart from channel, which only setChannel changes.
   */
  public void setCustomChannel(String channel) {
    this.customChannel = channel;
  }

  public void setEnableVisual(boolean enableVisual) {
    CSIIVisualConfig.getInstance().setEnableVisual(enableVisual);
  }

  public void setEncryptType(CSIIEncryptEnum encryptType) {
    this.encryptType = encryptType;
  }

  public void setH5FormAppTrack(boolean isH5FormAppTrack) {
    H5TrackManager.getInstance().setEnabled(isH5FormAppTrack);
  }

  public void setHarmonyOS(boolean harmonyOS) {
    this.harmonyOS = harmonyOS;
  }

  /**
   * 热图采集
   *
   * @param enabled enabled
   */
  public void setHotMapTrack(boolean enabled) {
    ViewFilter.getInstance().setEnabled(enabled);
  }

  /**
   * @param maxDiffTimeInterval 秒，内部以毫秒保存
   */
  public void setMaxDiffTimeInterval(long maxDiffTimeInterval) {
    // The argument is in seconds, so 5 is stored as 5000. Arguments beyond Long.MAX_VALUE / 1000
    // overflow the multiplication.
    this.maxDiffTimeInterval = maxDiffTimeInterval * 1000;
  }

  /**
   * 开关 是否开启白屏检测
   *
   * @param status status
   */
  public void setWhiteScreenCheck(boolean status) {
    CSIIAnalysisLogUtils.i(TAG, "is check white screen status : " + status);
    // The flag goes to the FlagSettings singleton and is not kept in this config.
    FlagSettings.getInstance().setEnabled(status);
  }

}
