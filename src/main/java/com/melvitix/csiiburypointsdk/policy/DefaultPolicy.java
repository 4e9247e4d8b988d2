/*
 * Send policy whose check ignores the context and always returns true.
 */
package com.melvitix.csiiburypointsdk.policy;

import android.content.Context;

/**
 * 默认发送策略
 */
public class DefaultPolicy extends Policy {

  @Override
  public boolean shouldCollect(Context context) {
    return true;
  }
}
