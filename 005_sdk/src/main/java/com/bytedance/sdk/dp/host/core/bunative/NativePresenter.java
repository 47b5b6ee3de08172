/*
 * Makes one feed request through FeedRequestManager and turns the returned articles into
 * IDPNativeData items for the listener. News loads use the params' channel category, source
 * "sdk_api" and an end_type extra, and wrap each article in NewsNativeData so it can open its own
 * page later. Video loads map the channel to a source, request the fixed channel
 * "open_sv_daoliu_card", and wrap articles in BaseNativeData. Both methods share one loading flag,
 * so a second request on the same instance is dropped until the first callback clears it.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.common.CodeUtils;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessages;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.feed.FeedRequestManager;
import com.bytedance.sdk.dp.proguard.request.RequestBuilder;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativePresenter {

    /**
     * Set just before the request and cleared in both onSuccess and onError. While it is true,
     * further load calls return with no callback.
     */
    private boolean loading = false;

    /**
     * feed流数据接口
     */
    public void loadNews(IDPNativeData.DPNativeDataListener listener, DPWidgetNewsParams newsParams) {
        // A missing listener or params is only logged; the caller is not told.
        if (listener == null || newsParams == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        // A call dropped here gets no callback of any kind.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> ext = new HashMap<>();
        ext.put("end_type", newsParams.mIsOutside ? "outside" : "inside");
        FeedRequestManager.getInstance()
                .loadFeed(new ResponseCallback<FeedResponse>() {
                              @Override
                              public void onSuccess(FeedResponse data) {
                                  // The response and its list are used without null checks. An
                                  // empty list is reported as error -3, with text from
                                  // ErrorMessages.
                                  List<Article> articles = data.getList();
                                  LG.d("NativePresenter", "native data response: " + articles.size());
                                  // Cleared before the listener is called, so a listener that
                                  // starts another load on this presenter is not blocked.
                                  loading = false;
                                  if (articles.size() == 0) {
                                      listener.onDPError(-3,
                                              ErrorMessages.getMessage(-3));
                                      return;
                                  }
                                  List<IDPNativeData> list = new ArrayList<>(articles.size());
                                  for (Article feed : articles) {
                                      // Each item keeps the channel category and the params, so
                                      // enterDetail can later open the right page with the same ad
                                      // ids and listeners.
                                      list.add(createNativeData(feed, newsParams.mChannelCategory,
                                              newsParams));
                                  }
                                  listener.onDPNativeDataLoad(list);
                              }

                              @Override
                              public void onError(int code, String message, @Nullable FeedResponse data) {
                                  LG.d("NativePresenter", "native data error: " + code + ", " + message);
                                  loading = false;
                                  listener.onDPError(code, message);
                              }
                          }

                        , RequestBuilder.create()
                                .setChannel(newsParams.mChannelCategory)
                                .setSource("sdk_api")
                                .setScene(newsParams.mScene)
                        , ext);
    }

    /**
     * 小视频卡片流接口
     */
    public void loadVideo(IDPNativeData.DPNativeDataListener listener, DPWidgetVideoParams videoParams) {
        if (listener == null || videoParams == null) {
            LG.d("NativePresenter", "NativeDataListener is null or params is null");
            return;
        }
        // An empty channel is rejected before loading is set, so the flag stays false.
        if (CodeUtils.isEmpty(videoParams.mChannel)) {
            LG.d("NativePresenter", "channel is null");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        String source = null;
        // Only these three channels have a source; any other channel leaves source null.
        switch (videoParams.mChannel) {
            case "channel_banner":
                source = "video_banner";
                break;
            case "channel_text_chain":
                source = "video_text_chain";
                break;
            case "channel_inner_push":
                source = "video_inner_push";
                break;
        }
        // An unknown channel is only logged; the request still goes out with a null source.
        if (source == null) {
            LG.d("NativePresenter", "channel is illegal");
        }
        FeedRequestManager.getInstance()
                .loadFeed(new ResponseCallback<FeedResponse>() {
                              @Override
                              public void onSuccess(FeedResponse data) {
                                  List<Article> articles = data.getList();
                                  LG.d("NativePresenter", "native data response: " + articles.size());
                                  loading = false;
                                  if (articles.size() == 0) {
                                      listener.onDPError(-3,
                                              ErrorMessages.getMessage(-3));
                                      return;
                                  }
                                  List<IDPNativeData> list = new ArrayList<>(articles.size());
                                  for (Article feed : articles) {
                                      // The category is fixed to the requested channel name, so
                                      // getDataExtra carries it and parseFeed sets it back on the
                                      // article.
                                      list.add(new BaseNativeData(feed, "open_sv_daoliu_card"));
                                  }
                                  listener.onDPNativeDataLoad(list);
                              }

                              @Override
                              public void onError(int code, String message, @Nullable FeedResponse data) {
                                  LG.d("NativePresenter", "native data error: " + code + ", " + message);
                                  loading = false;
                                  listener.onDPError(code, message);
                              }
                          }

                        , RequestBuilder.create()
                                .setChannel("open_sv_daoliu_card")
                                .setSource(source)
                                .setScene(videoParams.mScene)
                                .setLevel(videoParams.mArticleLevel.getLevel())
                        , null);
    }

    /**
     * Every news item is built here, always as NewsNativeData with the load's category and params.
     */
    private IDPNativeData createNativeData(Article feed, String category, DPWidgetNewsParams params) {
        return new NewsNativeData(feed, category, params);
    }
}
