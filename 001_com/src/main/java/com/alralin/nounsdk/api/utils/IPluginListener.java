package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * Plugin信息接口
 */
public interface IPluginListener {

    //插件包名
    String packageName();

    //插件配置信息
    Bundle config();

    //返回加载结果
    void onPluginListener(int result, ClassLoader classLoader, Resources resources, Bundle bundle);
}
