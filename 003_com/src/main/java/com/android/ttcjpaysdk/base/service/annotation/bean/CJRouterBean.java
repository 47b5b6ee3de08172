/*
 * Holds a routing target, meaning a class plus whether it is an activity or a fragment. It is
 * built through create or by setting the public fields.
 */
package com.android.ttcjpaysdk.base.service.annotation.bean;

public class CJRouterBean {

    public enum Type {
        ACTIVITY,
        FRAGMENT,
    }

    public Type type;
    public Class targetClz;

    public CJRouterBean() {
    }

    private CJRouterBean(Type type, Class<?> targetClz) {
        this.type = type;
        this.targetClz = targetClz;
    }

    public static CJRouterBean create(Type type, Class<?> targetClz) {
        return new CJRouterBean(type, targetClz);
    }

}
