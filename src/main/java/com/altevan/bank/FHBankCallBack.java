package com.altevan.bank;

import com.altevan.adviser.tool.FHTellerVideoCallBack;

/**
 * The bank app's listener for the call and the video session (FHClient.setVideoCallBack).
 */
public interface FHBankCallBack extends FHTellerVideoCallBack {
}
