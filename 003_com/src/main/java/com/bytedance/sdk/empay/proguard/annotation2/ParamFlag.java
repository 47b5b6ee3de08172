/*
 * Marker annotation with no elements, kept at runtime so parameters carrying it can be found
 * through reflection.
 */
package com.bytedance.sdk.empay.proguard.annotation2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamFlag {
}
