package com.alralin.nounsdk.proguard.plugin;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * Host side of plugin loading; both listener singletons forward every call here.
 */
public interface PluginHost {
    /**
     * 开放组件宿主加载监听
     *
     * @param state        加载状态
     * @param classLoader  成功时返回开放组件的classloader
     * @param resources    成功时返回开放组件的resources
     */
    void onPluginListener(int state, ClassLoader classLoader, Resources resources, Bundle error);

    /**
     * 开放组件宿主的包名
     */
    String packageName();

    /**
     * 开放组件宿主的config
     */
    Bundle config();
}
