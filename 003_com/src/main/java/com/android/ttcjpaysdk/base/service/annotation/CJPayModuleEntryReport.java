package com.android.ttcjpaysdk.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块入口上报注解
 *
 * 使用范围
 * 上报函数注解
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CJPayModuleEntryReport {
    /**
     * 上报配置
     */
    String value() default "";

}
