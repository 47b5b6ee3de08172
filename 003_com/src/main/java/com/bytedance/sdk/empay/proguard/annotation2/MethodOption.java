/*
 * Runtime-retained method annotation with a required string value, plus privilege and syncType
 * strings defaulting to "protected" and "ASYNC".
 */
package com.bytedance.sdk.empay.proguard.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodOption {
    String value();

    String privilege() default "protected";

    String syncType() default "ASYNC";
}
