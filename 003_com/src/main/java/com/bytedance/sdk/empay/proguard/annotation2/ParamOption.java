/*
 * Runtime-retained parameter annotation with a required string value, optional typed values (int,
 * long, double, float, boolean, string) defaulting to zero, false or empty, and a required flag
 * defaulting to false.
 */
package com.bytedance.sdk.empay.proguard.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamOption {
    String value();

    int valueInt() default 0;

    long valueLong() default 0L;

    double valueDouble() default 0.0;

    float valueFloat() default 0.0F;

    boolean valueBoolean() default false;

    String valueString() default "";

    boolean required() default false;
}
