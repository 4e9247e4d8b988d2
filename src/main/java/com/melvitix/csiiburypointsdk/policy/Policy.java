package com.melvitix.csiiburypointsdk.policy;

import android.content.Context;

/**
 * 发送策略 总体分为三类 分别为 服务策略 SDK默认策略 用户自定义策略
 */
public abstract class Policy {

  /**
   * 是否需要发送
   *
   * @param context context
   * @return 是否需要将收集到的数据做发送操作
   */
  public abstract boolean shouldCollect(Context context);
}
