package com.melvitix.csiiburypointsdk.tracker.allburypoint.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc : 非页面元素点击埋点忽略项注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD}) //接口、类、枚举、注解、方法
public @interface CSIIASMBuryPointIgnoreTrackClick {
}
