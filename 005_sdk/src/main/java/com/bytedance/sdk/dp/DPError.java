package com.bytedance.sdk.dp;

/**
 * sdk错误码信息
 */
public class DPError {

    /**
     * sdk初始化成功提示语句
     */
    public static final String ERROR_OK = "sdk初始化成功";

    /**
     * 广告sdk初始化失败提示语句
     */
    public static final String ERROR_AD_SDK_NOT_INIT = "广告sdk未初始化成功，请在广告sdk初始化成功后再初始化内容sdk";

    /**
     * 广告sdk无效提示语句，后面需要接具体信息
     */
    public static final String ERRRO_AD_SDK_VERSION = "广告sdk版本不符合要求，推荐版本为";

    /**
     * sdk配置文件解析错误提示语句
     */
    public static final String ERROR_CONFIG_FILE_PARSE_ERROR = "sdk配置文件解析失败";

    /**
     * 资源校验出错,请检查keep_res.txt中是否将sdk所有资源加入白名单中
     */
    public static final String ERROR_RESOURCE_CHECK = "资源校验失败，请先将keep_res.txt中的资源全部加入白名单中";

    /**
     * 类加载失败
     */
    public static final String ERROR_CLASS_LOAD_FAILED = "类加载失败";

    /**
     * token获取失败
     */
    public static final String ERROR_TOKEN_FAILED = "获取token失败，请检查网络，并提供抓包信息给技术支持";
}
