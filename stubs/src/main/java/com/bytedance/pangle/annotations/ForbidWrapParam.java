// Stand-in for the plug-in loader Zeus (outside code): marks a parameter the loader must not wrap.
package com.bytedance.pangle.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface ForbidWrapParam {
}
