/*
 * Defines a method annotation kept at runtime, so reflection can read its free-text description,
 * which defaults to empty.
 */
package com.bytedance.sdk.empay.proguard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodDescription {

    String description() default "";
}
