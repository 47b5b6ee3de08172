package com.android.ttcjpaysdk.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类注解，在需要透出的服务实现类上添加，用于实现服务的注入。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface CJPayService {

    /**
     * 注解配置，即该服务暴露给调用方的时候使用的master
     */
    String value() default "";

}
