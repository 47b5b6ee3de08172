package com.bytedance.ug.sdk.luckycat.api.utils;

/**
 * 错误码定义
 */
public class ErrorConstants {

    //请求 failed: response 为空
    public static final int ERROR_REQUEST_RESPONSE_EMPTY = 90001;
    //请求 failed: data 为 null
    public static final int ERROR_REQUEST_RESPONSE_DATA_EMPTY = 90002;
    //请求 failed: throwable
    public static final int ERROR_REQUEST_THROWABLE_EXCEPTION = 90003;
    //请求 failed: not http
    public static final int ERROR_REQUEST_NOT_HTTP = 90004;
    //请求 failed: input illegal
    public static final int ERROR_REQUEST_RESPONSE_ILLEGAL = 90005;

    //请求激励广告 failed: apiCall
    public static final int ERROR_REQUEST_EXCITING_VIDEO_AD = 90010;
    //请求上报任务完成 failed: apiCall
    public static final int ERROR_REQUEST_TASK_REWARD = 90011;
    //激励视频广告请求 input 为空
    public static final int ERROR_EXCITING_VIDEO_AD_INPUT_EMPTY = 90012;

    //包未安装
    public static final int ERROR_PACKAGE_NOT_INSTALL = 90021;

    //数据为空
    public static final int ERROR_DATA_NULL = 90031;

    /**
     * Fission codes follow ERROR_DATA_NULL, running 90032 to 90036 and then 90041.
     */
    public static final int ERROR_FISSION_NOT_ENABLE = 90032;
    public static final int ERROR_FISSION_CODE_EMPTY = 90033;
    public static final int ERROR_FISSION_HAD_UPLOAD = 90034;
    public static final int ERROR_FISSION_UPLOAD_ERROR = 90035;
    public static final int ERROR_FISSION_IS_REQUESTING = 90036;
    public static final int ERROR_FISSION_NOT_OPEN_SWITCH = 90041;

    //广告相关的错误码
    public static final int ERROR_AD_EXCITING_SERVER_ERROR = 90040;
    /**
     * Ad codes run 90040 to 90042; compare by constant name, not by position in this list.
     */
    public static final int ERROR_AD_EXCITING_UI_ERROR = 90041;
    public static final int ERROR_AD_EXCITING_USER_SKIP = 90042;


    //webview 加载地址超时
    public static final int ERROR_LOADING_URL_TIME_OUT = 90071;

    //前端页面加载错误
    public static final int ERROR_FE_PAGE_LOAD_ERROR = 90100;

    //接口 response 为空
    public static final int ERROR_RESPONSE_IS_NULL = 90110;

}
