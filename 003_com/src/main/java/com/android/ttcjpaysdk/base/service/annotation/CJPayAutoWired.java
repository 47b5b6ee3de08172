package com.android.ttcjpaysdk.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性注解，在需要自动装配的属性上添加，用于实现服务的装配。
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CJPayAutoWired {

    /**
     * 注解配置
     */
    String value() default "";

    /**
     * 描述信息
     */
    String desc() default "";

    /**
     * 装配配置
     *
     * @return 是否装配
     */
    boolean autoWired() default true;

    /**
     * 混淆配置
     *
     * @return 是否自动保持该类和该类的成员类不被混淆
     */
    boolean autoKeep() default true;

}
