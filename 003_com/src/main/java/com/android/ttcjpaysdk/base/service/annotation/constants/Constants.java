/*
 * Holds qualified names and name fragments as plain strings: the annotation types in this package,
 * suffixes and a prefix for index and registry class names, and platform class names.
 */
package com.android.ttcjpaysdk.base.service.annotation.constants;

public class Constants {

    /**
     * These are strings, not class literals, so each one must stay equal to the qualified name of
     * the annotation it names, because renaming that annotation will not update it.
     */
    public static final String ANNOTATION_TYPES = "com.android.ttcjpaysdk.base.service.annotation.CJPayService";
    public static final String ANNOTATION_KEEP_TYPES = "com.android.ttcjpaysdk.base.service.annotation.CJPayAutoWired";
    public static final String ANNOTATION_ROUTER_TYPES = "com.android.ttcjpaysdk.base.service.annotation.CJPayRouter";
    /**
     * This is the bare index class name. The two suffixes below share its $$Index ending but add
     * one more $$ segment in front.
     */
    public static final String CJPAY_SERVICE_CLASSNAME = "CJPayService$$Index";
    public static final String CJPAY_SERVICE_SUFFIX = "$$CJPayService$$Index";
    public static final String CJPAY_DATA_SUFFIX = "$$CJPayData$$Index";
    public static final String ROUTER_REG_FILE_PREFIX_NAME = "CJPayRouter$$";
    /**
     * 装配器类生成的包名
     */
    public static final String CJPAY_SERVICE_PACKAGENAME = "com.android.ttcjpaysdk.base.service";

    public static final String CJPAY_SERIALIZABLE = "java.io.Serializable";

    /**
     * Fragment类名
     */
    public static final String CJPAY_FRAGMENT = "android.support.v4.app.Fragment";
    /**
     * Activity类名
     */
    public static final String CJPAY_ACTIVITY = "android.app.Activity";

    /**
     * IService类名
     */
    public static final String CJPAY_ISERVICE = "com.android.ttcjpaysdk.base.service.ICJPayService";
    public static final String CJPAY_WEAK_REF = "java.lang.ref.WeakReference";
}
