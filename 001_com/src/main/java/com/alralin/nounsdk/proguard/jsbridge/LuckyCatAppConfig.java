/*
 * Supplies the host app's identity, schema routing and extra settings that the lucky-cat component
 * reads through ILuckyCatAppConfig. The identity getters read from shared singletons
 * (RewardGlobals, AppLogProxy, RedPackageConfigManager). openSchema parses a URI and routes it by
 * host to the AbsRedPackageFunc taken from the RedConfig at construction, as a mini-app click, a
 * content-SDK page click or a generic schema. getExtraConfig builds a fresh JSONObject on each
 * call, holding fixed flags, error-code texts and task-page URLs whose host and query depend on
 * RewardGlobals flags read at call time.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.alralin.reward.DpSDKClickType;
import com.bytedance.alralin.reward.api.AbsRedPackageFunc;
import com.bytedance.alralin.reward.api.RedConfig;
import com.bytedance.alralin.reward.core.helper.RedPackageConfigManager;
import com.bytedance.alralin.reward.core.helper.RewardGlobals;
import com.bytedance.pangrowth.reward.core.helper.RewardManager;
import com.bytedance.alralin.reward.helper.AppLogProxy;
import com.bytedance.sdk.dp.DPUpdate;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAppConfig;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.proguard.abcache.AbManager;
import com.alralin.nounsdk.proguard.security.SecurityManager;
import com.alralin.nounsdk.proguard.util.SdkStatus;
import com.alralin.nounsdk.proguard.util.SdkStatusChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyCatAppConfig implements ILuckyCatAppConfig {
    /**
     * Taken from the RedConfig once, at construction; when it is null, every routed click in
     * openSchema is logged and dropped, but the method still reports success.
     */
    private final AbsRedPackageFunc catFunction;
    private final RedConfig redConfig;
    private String emptyText = "";

    public LuckyCatAppConfig(RedConfig redConfig) {
        this.redConfig = redConfig;
        this.catFunction = redConfig.getCatFunction();
    }

    @Override
    public int getAppId() {
        try {
            String s = RewardGlobals.INSTANCE.getAppId();
            Logger.d("LuckycatAppConfig", "getAppId(): " + s);
            // The id is stored as a string, so "1234" parses to 1234, while a null, empty or
            // non-numeric value makes parseInt throw and the catch returns 0.
            return Integer.parseInt(s);
        } catch (Exception e) {
            Logger.e("LuckycatAppConfig", "getAppId() " + e.getMessage());
            return 0;
        }
    }

    @Override
    public String getDeviceId() {
        return AppLogProxy.INSTANCE.getDid();
    }

    @Override
    public String getInstallId() {
        return AppLogProxy.INSTANCE.getInstallId();
    }

    @Override
    public String getAndroidId() {
        return RedPackageConfigManager.INSTANCE.getAndroidId();
    }

    @Override
    public String getOaid() {
        return RedPackageConfigManager.INSTANCE.getOaid();
    }

    /**
     * Every path, including empty input and exceptions, returns true, so callers always see the
     * schema as handled. Routing checks the URI host in order: microapp or microgame first, then
     * opendp, and any other host goes to catFunction.openSchema.
     */
    @Override
    public boolean openSchema(Context context, String schema) {
        Logger.d("LuckycatAppConfig", "openSchema:" + schema);
        if (TextUtils.isEmpty(schema)) {
            return true;
        }
        try {
            // The click is reported before parsing, so it is counted even for schemas that fail
            // later.
            SecurityManager.report(null, null, "click");
            Uri uri = Uri.parse(schema);
            Logger.d("LuckycatAppConfig", "host :" + uri.getHost());
            if (TextUtils.equals(uri.getHost(), "microapp")
                    || TextUtils.equals(uri.getHost(), "microgame")) {
                Logger.d("LuckycatAppConfig", "openSchema:micro:" + (catFunction != null));
                if (catFunction != null) {
                    catFunction.clickMicroAppButton(context, schema);
                }
                return true;
            }

            if (TextUtils.equals(uri.getHost(), "opendp")) {
                // When the content SDK is not ready, an opendp request ends here with only a log
                // and no click.
                if (!RewardManager.INSTANCE.isDpSdkReady()) {
                    Logger.e("luckycat", "小视频sdk未初始化完成或未引入小视频sdk");
                    return true;
                }
                String type = uri.getQueryParameter("type");
                Logger.d("LuckycatAppConfig", "type:" + type);
                // extraInfo always carries from_luckycat=1 and adds task_key only when the query
                // has a non-empty one; for example, opendp?type=2&task_key=k1 yields
                // {from_luckycat=1, task_key=k1}, which is sent with the NEWS click.
                Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put("from_luckycat", "1");
                String taskKey = uri.getQueryParameter("task_key");
                if (!TextUtils.isEmpty(taskKey)) {
                    extraInfo.put("task_key", taskKey);
                }
                // A missing type query gives null here, and a switch on a null String throws
                // NullPointerException, which the outer catch logs. Types 1 to 4 map to
                // DRAW_VIDEO, NEWS, GRID_VIDEO and DRAMA; any other value is only logged.
                switch (type) {
                    case "1":
                        if (catFunction != null) {
                            // The same map is pushed into DPUpdate only when the status checker
                            // reports the content SDK as included; the click itself goes out
                            // either way.
                            if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
                                DPUpdate.setExtraFromLuckycat(extraInfo);
                            }
                            catFunction.clickDPButton(context, DpSDKClickType.DRAW_VIDEO, extraInfo);
                        }

                        break;
                    case "2":
                        if (catFunction != null) {
                            if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
                                DPUpdate.setExtraFromLuckycat(extraInfo);
                            }
                            catFunction.clickDPButton(context, DpSDKClickType.NEWS, extraInfo);
                        }
                        break;
                    case "3":
                        if (catFunction != null) {
                            if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
                                DPUpdate.setExtraFromLuckycat(extraInfo);
                            }
                            catFunction.clickDPButton(context, DpSDKClickType.GRID_VIDEO, extraInfo);
                        }
                        break;
                    case "4":
                        if (catFunction != null) {
                            if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
                                DPUpdate.setExtraFromLuckycat(extraInfo);
                            }
                            catFunction.clickDPButton(context, DpSDKClickType.DRAMA, extraInfo);
                        }
                        // falls through: type 4 is logged as well
                    default:
                        Logger.e("LuckycatAppConfig", "default:" + type);
                }

                return true;
            }
            Logger.e("LuckycatAppConfig", "custom schema--->" + schema);
            if (catFunction != null) {
                catFunction.openSchema(context, schema);
            }
            return true;
        } catch (Exception e) {
            Logger.e("LuckycatAppConfig", "openSchema:" + e.getMessage());
            return true;
        }
    }

    @Override
    public void goToTaskTab(Activity activity, String id) {

    }

    @Nullable
    @Override
    public JSONObject getExtraConfig() {
        // A new object is built on each call, so changes to the RewardGlobals flags show up on the
        // next call. A JSONException from any put stops the filling, and the partly filled object
        // is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_fission", true); // 是否拉起任务中心
            jsonObject.put("enable_pop_up_dialog", false); // 是否使用自定义弹窗
            jsonObject.put("enable_profit_remind_dialog", false); // 是否弹收益提醒窗
            jsonObject.put("auto_check_foreground", false); // 是否自动检测前后台状态
            jsonObject.put("enable_pedometer", false); // 是否拉起步数任务
            jsonObject.put("enable_webview_time_out", true); // 任务中心webview页面超时是否显示加载出错页面
            jsonObject.put("enable_red_dot", true); // 是否展示红点
            jsonObject.put("send_event_big_red_packet_data", false); // 红包抽中时，是否发送数据
            jsonObject.put("enable_init_settings", false); // 是否调用了Setting的init方法
            jsonObject.put("show_red_packet_detail_from_task_done", true); // 任务结束后是否展示红包详情
            jsonObject.put("show_big_red_packet", false); // 是否显示小视频页面的大红包
            // Copied directly from the ad-preload flag in RewardGlobals.
            jsonObject.put("webview_preload_disable", RewardGlobals.INSTANCE.getAdPreloadEnabled());

            // Maps server error codes to the hint text shown when a red packet was already
            // received; a failure inside this block leaves the map partly filled while the outer
            // config carries on.
            JSONObject receivedErrorCodes = new JSONObject();
            try {
                receivedErrorCodes.put("10011", "奖励已过期，试试先玩其他任务吧～");
                receivedErrorCodes.put("11003", "服务器开小差了，试试先玩其他任务吧～");
                receivedErrorCodes.put("10012", "您已经领取过红包了哦");
                receivedErrorCodes.put("10013", "您已经领取过红包了哦");
            } catch (Throwable ignore) {
            }
            jsonObject.put("had_received_red_packet_error_codes", receivedErrorCodes);//已领取红包时自定义提示语


            // The host is chosen by getRewardEnabled: true keeps the first host and false switches
            // to the second, with the path unchanged.
            String taskUrl = "https://test-api.example" + "/luckycat/open_fission_falcon/page/task";
            if (!RewardGlobals.INSTANCE.getRewardEnabled()) {
                taskUrl = "https://api.example" + "/luckycat/open_fission_falcon/page/task";
            }
            StringBuilder taskStringBuilder = new StringBuilder();
            taskStringBuilder.append(taskUrl);
            // When toasts are disabled, ?_csr=1 is appended; for example, reward off and toast off
            // give the second host's task path ending in ?_csr=1.
            if (!RewardGlobals.INSTANCE.getToastEnabled()) {
                taskStringBuilder.append("?_csr=1");
            }
            // The playlet task path follows the same host and query rule as the task URL above.
            String playTaskUrl = "https://test-api.example" + "/luckycat/open_fission_falcon/page/playlet_task";
            if (!RewardGlobals.INSTANCE.getRewardEnabled()) {
                playTaskUrl = "https://api.example" + "/luckycat/open_fission_falcon/page/playlet_task";
            }
            StringBuilder playBuilder = new StringBuilder();
            playBuilder.append(playTaskUrl);
            if (!RewardGlobals.INSTANCE.getToastEnabled()) {
                playBuilder.append("?_csr=1");
            }
            jsonObject.put("task_tab_url", taskStringBuilder.toString());
            jsonObject.put("task_tab_url_v2", playBuilder.toString());
            jsonObject.put("ab_key_info", AbManager.INSTANCE.getKeyInfos());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getDebugSettings() {
        // Returns null when no RedConfig is held; otherwise it returns whatever map the config
        // provides.
        if (redConfig != null) {
            return redConfig.getDebugSettings();
        }
        return null;
    }
}
