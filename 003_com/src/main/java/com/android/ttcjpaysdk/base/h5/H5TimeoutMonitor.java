/*
 * Watches H5 page loads for timeouts and reports page status. startTimeout posts a TimeoutTask on
 * the main looper after a delay read from settings, keyed by the URL's path. cancelTimeout removes
 * a task by the same key, and cancelAll drops every pending one. A task that runs reports a
 * wallet_rd_webview_page_timeout monitor and event. reportPageStatus sends a
 * wallet_rd_webview_page_status pair directly.
 */
package com.android.ttcjpaysdk.base.h5;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.animation.ApiHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5TimeoutMonitor {
    /**
     * Read once when the monitor is constructed, so later changes to the setting don't affect this
     * instance.
     */
    private long timeoutMillis = getTimeoutFromSettings();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, TimeoutTask> timeoutTasks = new HashMap<>();

    /**
     * 从给定的 URL 中提取路径部分。
     *
     * @param url 要解析的 URL 字符串。
     * @return URL 的路径部分，如果 URL 无效或解析出错则返回 null。
     */
    private String getPathFromUrl(String url) {
        try {
            return android.net.Uri.parse(url).getPath(); // 使用 Android 的 Uri 类来解析 URL
        } catch (Exception e) {
            return null; // 如果解析 URL 失败，返回 null
        }
    }

    /**
     * 启动指定 URL 的加载超时监控任务
     *
     * @param url                待加载的页面 URL
     */
    @SuppressLint("CJPostDelayLeakDetector")
    public void startTimeout(String url, String bizTag, String scene) {
        String pagePath = getPathFromUrl(url); // 获取页面路径
        TimeoutTask existedTask = timeoutTasks.get(pagePath);
        // A task that has already fired stays in the map, so a later start for the same path is
        // ignored until cancelTimeout or cancelAll removes it.
        if (existedTask != null) {
            return; // 如果任务已存在，则不再重复创建
        }
        TimeoutTask task = new TimeoutTask(url, bizTag, scene);
        timeoutTasks.put(pagePath, task); // 将页面路径作为键存储任务
        // Because the task is posted on the main looper, the timeout report runs on the main
        // thread.
        mainHandler.postDelayed(task, timeoutMillis); // 使用主线程的 Handler 来管理异步任务
    }


    /**
     * 取消指定页面路径的超时监控
     *
     * @param url 页面的 URL
     */
    public void cancelTimeout(String url) {
        String pagePath = getPathFromUrl(url); // 获取页面路径
        TimeoutTask task = timeoutTasks.get(pagePath); // 根据页面路径获取任务
        if (task != null) {
            mainHandler.removeCallbacks(task); // 移除任务
            timeoutTasks.remove(pagePath); // 从任务列表中移除
        }
    }

    class TimeoutTask implements Runnable {
        String url;
        String bizTag;
        String scene;

        public TimeoutTask(String url, String bizTag, String scene) {
            this.url = url;
            this.bizTag = bizTag;
            this.scene = scene;
        }

        @Override
        public void run() {
            try {
                JSONObject logParam = ApiHost.getLogParams(scene, bizTag);
                logParam.put("url", url);
                // The value is in milliseconds, for example 10000 with the default setting.
                logParam.put("timeout", timeoutMillis); // 记录超时的时间
                logParam.put("path", getPathFromUrl(url)); // 记录超时的路径

                CJPayEventManager.getInstance().onMonitor("wallet_rd_webview_page_timeout", logParam);
                CJPayEventManager.getInstance().onEvent("wallet_rd_webview_page_timeout", new JSONObject[]{logParam});

            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * 取消所有的超时监控任务
     */
    public void cancelAll() {
        // removeCallbacks is harmless for tasks that already ran. The map is cleared afterwards in
        // either case.
        for (TimeoutTask task : timeoutTasks.values()) { // 遍历所有未完成的任务
            mainHandler.removeCallbacks(task); // 移除任务
        }
        timeoutTasks.clear(); // 清空任务列表
    }

    /**
     * 上报页面状态
     *
     * @param code         状态码
     * @param url          页面的 URL
     * @param errorMessage 错误信息
     */
    public void reportPageStatus(int code, String url, String errorMessage, String scene, String bizTag) {
        try {
            JSONObject logParam = ApiHost.getLogParams(scene, bizTag);
            logParam.put("code", code);
            logParam.put("url", url);
            logParam.put("path", getPathFromUrl(url)); // 记录页面的路径
            logParam.put("error_msg", errorMessage);

            CJPayEventManager.getInstance().onMonitor("wallet_rd_webview_page_status", logParam);
            CJPayEventManager.getInstance().onEvent("wallet_rd_webview_page_status", new JSONObject[]{logParam});
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 从配置中读取页面超时时间（秒），默认 10 秒，返回毫秒
     */
    private long getTimeoutFromSettings() {
        int defaultTimeoutSeconds = 10;
        try {
            String config = CJPaySettingsManager.getInstance().getSetting("cjpay_webview_monitor");
            // For example, {"wallet_rd_webview_page_timeout":15} gives 15000 ms, and a missing or
            // non-numeric key gives 10000. An empty or unparseable setting throws inside the try
            // and also yields 10000.
            return new JSONObject(config).optInt("wallet_rd_webview_page_timeout", defaultTimeoutSeconds) * 1000;
        } catch (Exception e) {
            return defaultTimeoutSeconds * 1000;
        }
    }
}
