/*
 * Entry point for the host's native-data calls. Load calls build a fresh NativePresenter that
 * requests a feed and returns wrapped items to the listener. Open calls take a group id and the
 * string from getDataExtra, rebuild the Article through parseFeed, and then launch the draw-play
 * or news-detail activity, chosen by channel or cell type. CPS calls hand loading to
 * CpsDataLoader. enterCpsProduct first offers the product link to the live plugin's scheme handler
 * and falls back to an ACTION_VIEW intent, reporting failures to the listener as 1001 or 1002.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.event.EventReporter;
import com.bytedance.sdk.dp.proguard.report.ComponentReporter;
import com.bytedance.sdk.dp.proguard.common.CodeUtils;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.adconfig.AdConfigManager;
import com.bytedance.sdk.dp.proguard.request.ArticleParser;
import com.bytedance.sdk.dp.proguard.request.CpsDataLoader;
import com.bytedance.sdk.dp.proguard.response.CpsProduct;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.HostContext;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeDataManager {

    /**
     * Instances are made only through create(), and each call returns a new one; the manager keeps
     * no state between calls.
     */
    private NativeDataManager() {

    }

    public static NativeDataManager create() {
        return new NativeDataManager();
    }

    public void loadVideoData(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener listener) {
        // A new presenter is made on every call, so its loading flag never blocks a second load
        // made through this manager.
        NativePresenter presenter = new NativePresenter();
        presenter.loadVideo(listener, params);
    }

    public void openVideo(DPWidgetVideoParams params, long groupId, String realData) {
        // Returns without doing anything if the string cannot be split or its hash does not match
        // this group id.
        Article feed = parseFeed(groupId, realData);
        if (feed == null) {
            return;
        }
        String component = null;
        // mChannel must not be null here, because switching on a null String throws
        // NullPointerException. A channel that matches no case opens nothing and reports nothing.
        switch (params.mChannel) {
            case "channel_banner":
                component = "video_banner";
                // Each branch opens the draw page with the small-card draw ad ids from
                // AdConfigManager, then reports a click under its own component name.
                DPDrawPlayActivity.startFromBanner(feed,
                        AdConfigManager.getInstance().getSmallCardDrawCodeId(),
                        AdConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                ComponentReporter.report(
                        component,
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            case "channel_text_chain":
                component = "video_text_chain";
                DPDrawPlayActivity.startFromTextChain(feed,
                        AdConfigManager.getInstance().getSmallCardDrawCodeId(),
                        AdConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                ComponentReporter.report(
                        component,
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
            case "channel_inner_push":
                component = "video_inner_push";
                DPDrawPlayActivity.startFromInnerPush(feed,
                        AdConfigManager.getInstance().getSmallCardDrawCodeId(),
                        AdConfigManager.getInstance().getSmallCardDrawNativeCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                ComponentReporter.report(
                        component,
                        params.mComponentPosition,
                        params.mScene,
                        feed,
                        null);
                break;
        }
    }

    public void loadNewsData(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener) {
        NativePresenter presenter = new NativePresenter();
        presenter.loadNews(listener, params);
    }

    public void openNews(DPWidgetNewsParams params, long groupId, String realData) {
        Article feed = parseFeed(groupId, realData);
        if (feed == null) {
            return;
        }
        // Cell type 0 opens the detail page and 49 opens the draw-video page; any other type is
        // ignored.
        if (feed.getCellType() == 0) {
            openNewsDetail(params, feed);
        } else if (feed.getCellType() == 49) {
            openNewsDrawVideo(params, feed);
        }
    }

    /**
     * Both the request and the callback are left wholly to CpsDataLoader.
     */
    public void loadCpsData(JSONObject realData, IDPNativeCpsDataListener listener) {
        CpsDataLoader.loadCpsList(realData, listener);
    }

    public void enterCpsProduct(JSONObject realData, IDPWidgetFactory.IEnterListener listener) {
        CpsDataLoader.loadCpsProduct(realData, new ResponseCallback<CpsProduct>() {
            @Override
            public void onSuccess(CpsProduct data) {
                // With no host context there is nothing to start an activity or toast from, so it
                // returns without telling the listener.
                Context context = HostContext.getContext();
                if (context == null) {
                    return;
                }
                // A missing product or empty URL shows a toast and reports code 1001 to the
                // listener.
                if (data == null || TextUtils.isEmpty(data.getUrl())) {
                    ToastUtils.show(HostContext.getContext(), "未获取到商品链接，请稍后重试～");
                    if (listener != null) {
                        listener.onEnterResult(1001, "未获取到商品链接");
                    }
                    return;
                }
                String url = data.getUrl();
                IOuterLiveRoomService liveRoomService = LivePluginHelper.getLiveRoomService();
                if (liveRoomService != null) {
                    String up = "snssdk1128";
                    String down = "sslocal";
                    String replace = url.replace(up, down);
                    Object openByScheme = liveRoomService.callExpandMethod("handleScheme",
                            new Object[]{context, Uri.parse(replace)});
                    // The plugin's result is cast straight to boolean. On false, the original,
                    // unreplaced URL is opened as an external link.
                    boolean enterResult = (boolean) openByScheme;
                    if (!enterResult) {
                        openExternalLink(context, url, listener);
                    }
                } else {
                    openExternalLink(context, url, listener);
                }
            }

            @Override
            public void onError(int code, String message, @Nullable CpsProduct data) {
                // Load errors are passed on with their code and message unchanged.
                if (listener != null) {
                    listener.onEnterResult(code, message);
                }
            }

        });
    }

    private void openExternalLink(Context context, String url, IDPWidgetFactory.IEnterListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // When no installed app can handle the URL, the listener gets code 1002 and a "no_dou"
        // event is reported under the site id; otherwise the activity is started with the caller's
        // context.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) {
                listener.onEnterResult(1002, "未安装抖音");
            }
            EventReporter reporter = new EventReporter(AdConfigManager.getInstance().getSiteId());
            reporter.report("no_dou", "", "", -1);
        } else {
            context.startActivity(intent);
        }
    }

    private Article parseFeed(long groupId, String realData) {
        // The string must be longer than 16 characters. The last 16 hold the encoded hash and the
        // rest is ciphertext; for example, a 40-character string splits into 24 characters of
        // ciphertext and 16 of hash.
        if (TextUtils.isEmpty(realData) || realData.length() <= 16) {
            return null;
        }
        String key = String.valueOf(groupId);
        String realCode = realData.substring(realData.length() - 16);
        // The trailing part goes through the same CodeUtils.encodeString used when building the
        // extra, and the result is compared with shortHash of the group id.
        String decodeCode = CodeUtils.encodeString(realCode);
        String stub = CryptoUtils.shortHash(key);
        // Data is rejected only when the decoded hash is non-empty and differs; an empty result
        // still goes on to decryption.
        if (!TextUtils.isEmpty(decodeCode) && !decodeCode.equals(stub)) {
            return null;
        }
        String secret = realData.substring(0, realData.length() - 16);
        String json = CryptoUtils.decryptWithDefaultSalt(secret, key);
        // The keys read here match those written by BaseNativeData.getDataExtra.
        JSONObject realJson = JSON.build(json);
        boolean isLike = JSON.getBoolean(realJson, "is_like");
        boolean isFavor = JSON.getBoolean(realJson, "is_favor");
        String category = JSON.getString(realJson, "category");
        String feedOri = JSON.getString(realJson, "feed_original");
        JSONObject feedJson = JSON.build(feedOri);
        Article feed = ArticleParser.parse(feedJson);
        // Like and favor flags from the payload replace whatever the parsed JSON holds; category
        // is set only when non-empty.
        feed.setLike(isLike);
        feed.setFavor(isFavor);
        if (!TextUtils.isEmpty(category)) {
            feed.setCategory(category);
        }
        return feed;
    }

    /**
     * 打开新闻视频页
     */
    private void openNewsDrawVideo(DPWidgetNewsParams params, Article feed) {
        LG.d("DPNativeDataManager", "click native news draw video item, start draw video page");
        // With no params, the page opens with empty ad ids and scene, no listeners, padding 64, no
        // extra map and the luck view left enabled.
        if (params == null) {
            DPDrawPlayActivity.startFromNews(feed, "", "", "",
                    null, null, 64, null, false);
        } else {
            Map<String, String> ext = new HashMap<>();
            // end_type records whether the params say the widget is used outside.
            ext.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.startFromNews(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene,
                    params.mListener, params.mAdListener, params.mReportTopPadding, ext,
                    params.mDisableLuckView);
        }
    }

    /**
     * 打开新闻详情页
     */
    private void openNewsDetail(DPWidgetNewsParams params, Article feed) {
        if (feed == null) {
            return;
        }
        LG.d("DPNativeDataManager", "click native news item, start news detail page");
        // The detail page gets the article's item id as its group id, not the group id used to
        // decode the payload.
        DPNewsDetailActivity.start(NewsDetailParams.create()
                .withFlags(false, 0)
                .withArticle(feed)
                .withGroupId(feed.getItemId())
                .withNewsParams(params));
    }
}
