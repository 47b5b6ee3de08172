/*
 * Loads recommended articles, video banners, category items, related articles and a channel list
 * through callback-based APIs, and posts each outcome to its own LiveData for observers. Every
 * loader except loadChannels has a busy flag that drops a new call while one is in flight, and
 * both callbacks clear that flag. Paging state (pageOffset, cursor, pageIndex) moves forward only
 * when a response carries a non-empty list, so an empty or failed response leaves the next request
 * on the same page. Progress and toast events go to the inherited uiEvents stream, and a dismiss
 * is posted after every completion that can show progress.
 */
package com.bytedance.sdk.dp.host.core.buhomepage.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.api.ArticleApi;
import com.bytedance.sdk.dp.proguard.api.CategoryApi;
import com.bytedance.sdk.dp.proguard.api.ChannelApi;
import com.bytedance.sdk.dp.proguard.api.VideoApi;
import com.bytedance.sdk.dp.proguard.api.VideoRequest;
import com.bytedance.sdk.dp.proguard.callback.RequestCallback;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.Banner;
import com.bytedance.sdk.dp.proguard.model.CategoryItem;
import com.bytedance.sdk.dp.proguard.response.ArticleResponse;
import com.bytedance.sdk.dp.proguard.response.CategoryResponse;
import com.bytedance.sdk.dp.proguard.response.ChannelResponse;
import com.bytedance.sdk.dp.proguard.response.RelatedResponse;
import com.bytedance.sdk.dp.proguard.response.VideoResponse;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.ArrayList;
import java.util.List;

public class DPHomePageViewModel extends BaseViewModel {

    /**
     * Offset for the next article request, taken from the response offset minus one and clamped at
     * zero; for example, a response offset of 41 gives 40, and an offset of 0 gives -1, which is
     * clamped to 0.
     */
    private int pageOffset = 0;
    /**
     * Video paging position, replaced by the server's cursor after each non-empty video response
     * rather than computed locally.
     */
    private int cursor = 0;
    /**
     * One-based index of the next category page; read by loadCategory and increased in its success
     * callback.
     */
    private int pageIndex = 1;

    /**
     * Busy guards: refreshing belongs to loadRecommend, loadingMore to loadVideos, loadingRelated
     * to loadRelated and loadingChannel to loadCategory; each is set before its request and
     * cleared in both callbacks.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadingRelated;
    private boolean loadingChannel;

    /**
     * List-valued results use three shapes: a non-empty list with hasMore in extra, a null list
     * marked SUCCESS for an empty or missing response, and a null list marked FAILED on error.
     */
    public MutableLiveData<LoadResult<List<Article>>> recommendLiveData = new MutableLiveData<>();
    public MutableLiveData<LoadResult<List<Banner>>> bannerLiveData = new MutableLiveData<>();
    public MutableLiveData<LoadResult<List<CategoryItem>>> pagedLiveData = new MutableLiveData<>();
    /**
     * Receives null both for an invalid response and for a failure, so observers cannot tell the
     * two apart.
     */
    public MutableLiveData<ChannelResponse> channelLiveData = new MutableLiveData<>();
    public MutableLiveData<LoadResult<RelatedResponse>> relatedLiveData = new MutableLiveData<>();

    /**
     * Unlike the other paged loaders, this one sends no progress or toast events, and on failure
     * it still posts whatever response object the callback supplied.
     */
    public void loadRelated(final List<Article> disableArticles) {
        if (loadingRelated) {
            return;
        }
        loadingRelated = true;
        ArticleApi.requestRelated(disableArticles, new RequestCallback<RelatedResponse>() {

            @Override
            public void onSuccess(RelatedResponse inspireData) {
                loadingRelated = false;
                update(relatedLiveData, new LoadResult<>(inspireData).setResult(LoadStatus.SUCCESS));
            }

            @Override
            public void onFailure(int code, String msg, @Nullable RelatedResponse inspireData) {
                loadingRelated = false;
                update(relatedLiveData, new LoadResult<>(inspireData).setResult(LoadStatus.FAILED));
            }
        });
    }

    /**
     * Fetches 20 articles from pageOffset; a call made while a previous one is pending returns
     * without posting anything.
     */
    public void loadRecommend(boolean showProgress) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (showProgress) {
            update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_PROGRESS));
        }
        ArticleApi.requestArticles(20, pageOffset, new RequestCallback<ArticleResponse>() {
            @Override
            public void onSuccess(ArticleResponse articleData) {
                refreshing = false;
                if (articleData != null) {
                    List<Article> articles = articleData.getData();
                    if (articles != null && !articles.isEmpty()) {
                        // The new offset is derived only from a non-empty response, so an empty
                        // page repeats the same offset next time.
                        pageOffset = articleData.getOffset() - 1;
                        pageOffset = Math.max(pageOffset, 0);
                        boolean hasMore = articleData.hasMore();
                        update(recommendLiveData, new LoadResult<>(articles).setExtra(hasMore));

                        // Cover URLs are collected without filtering; preloadImages skips the null
                        // or empty ones.
                        List<String> urls = new ArrayList<>();
                        for (Article article : articles) {
                            urls.add(article.getCoverUrl());
                        }
                        preloadImages(urls);
                    } else {
                        // An empty list is reported as a successful load with no data, distinct
                        // from the FAILED status used on error.
                        update(recommendLiveData, new LoadResult<List<Article>>(null).setResult(LoadStatus.SUCCESS));
                    }
                } else {
                    update(recommendLiveData, new LoadResult<List<Article>>(null).setResult(LoadStatus.SUCCESS));
                }
                // Sent even when showProgress was false, so observers must tolerate a dismiss with
                // no matching show.
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, @Nullable ArticleResponse articleData) {
                refreshing = false;
                update(recommendLiveData, new LoadResult<List<Article>>(null).setResult(LoadStatus.FAILED));
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
                // The toast text is resolved from resources through the global context at failure
                // time and is posted after the dismiss.
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    /**
     * Warms the image cache by fetching each non-empty URL without binding it to a view; a null
     * list is a no-op.
     */
    private void preloadImages(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.with(InnerManager.getContext()).load(url).fetch();
                }
            }
        }
    }

    public void loadVideos(boolean showProgress) {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        if (showProgress) {
            update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_PROGRESS));
        }
        // Requests 20 videos from the current cursor, which changes only on a non-empty success.
        VideoApi.request(new VideoRequest().count(20).offset(cursor), new RequestCallback<VideoResponse>() {
            @Override
            public void onSuccess(VideoResponse videoData) {
                loadingMore = false;
                if (videoData != null) {
                    List<Banner> banners = videoData.getData();
                    if (banners != null && !banners.isEmpty()) {
                        cursor = videoData.getCursor();
                        update(bannerLiveData, new LoadResult<>(banners).setExtra(videoData.hasMore()));
                        preloadCovers(banners);
                    } else {
                        update(bannerLiveData, new LoadResult<List<Banner>>(null).setResult(LoadStatus.SUCCESS));
                    }
                } else {
                    update(bannerLiveData, new LoadResult<List<Banner>>(null).setResult(LoadStatus.SUCCESS));
                }
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, @Nullable VideoResponse videoData) {
                loadingMore = false;
                update(bannerLiveData, new LoadResult<List<Banner>>(null).setResult(LoadStatus.FAILED));
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    /**
     * Same cache warming as preloadImages, but reads each Banner's cover URL directly instead of
     * building a URL list first.
     */
    private void preloadCovers(List<Banner> banners) {
        if (banners != null) {
            for (Banner banner : banners) {
                if (!TextUtils.isEmpty(banner.getCoverUrl())) {
                    ImageLoader.with(InnerManager.getContext()).load(banner.getCoverUrl()).fetch();
                }
            }
        }
    }

    /**
     * Has no busy guard, so overlapping calls each post their own result to channelLiveData.
     */
    public void loadChannels() {
        ChannelApi.request(new RequestCallback<ChannelResponse>() {
            @Override
            public void onSuccess(ChannelResponse data) {
                // A response is published only when isValid accepts it; otherwise observers get
                // null.
                if (data != null && data.isValid()) {
                    update(channelLiveData, data);
                } else {
                    update(channelLiveData, null);
                }
            }

            @Override
            public void onFailure(int code, String msg, @Nullable ChannelResponse data) {
                update(channelLiveData, null);
            }
        });
    }

    /**
     * Exposes the offset that the next loadRecommend call will send.
     */
    public int getPageOffset() {
        return pageOffset;
    }

    /**
     * Loads category items either one page at a time or, when isShort is true, by refetching all
     * pages so far in one request.
     */
    public void loadCategory(boolean showProgress, String category, boolean isShort) {
        if (loadingChannel) {
            return;
        }
        loadingChannel = true;
        if (showProgress) {
            update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_PROGRESS));
        }
        // Built once so that both request branches below share the same result handling and
        // busy-flag reset.
        RequestCallback<CategoryResponse> categoryCallback = new RequestCallback<CategoryResponse>() {
            @Override
            public void onSuccess(CategoryResponse categoryData) {
                loadingChannel = false;
                if (categoryData != null) {
                    List<CategoryItem> items = categoryData.getData();
                    if (items != null && !items.isEmpty()) {
                        // Advanced on every non-empty response; starting from 1, two successful
                        // loads leave it at 3.
                        pageIndex++;
                        update(pagedLiveData, new LoadResult<>(items).setExtra(categoryData.hasMore()));

                        List<String> urls = new ArrayList<>();
                        for (CategoryItem item : items) {
                            urls.add(item.coverImage);
                        }
                        preloadImages(urls);
                    } else {
                        update(pagedLiveData, new LoadResult<List<CategoryItem>>(null).setResult(LoadStatus.SUCCESS));
                    }
                } else {
                    update(pagedLiveData, new LoadResult<List<CategoryItem>>(null).setResult(LoadStatus.SUCCESS));
                }
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String msg, @Nullable CategoryResponse categoryData) {
                // Cleared before posting, so an observer that retries in response to the FAILED
                // result is not rejected by the busy check.
                loadingChannel = false;
                update(pagedLiveData, new LoadResult<List<CategoryItem>>(null).setResult(LoadStatus.FAILED));
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.DISMISS_PROGRESS));
                update(uiEvents, new LoadResult<List<Article>>(UiEvent.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        };
        // Size example: with pageIndex at 3, the reload asks for page 1 with (3 - 1) * 20 = 40
        // items; with pageIndex at 1, it asks for 1 * 20 = 20.
        if (isShort) {
            // Reload every page loaded so far in a single request starting from page 1
            CategoryApi.request(category, 1, (pageIndex > 1 ? pageIndex - 1 : 1) * 20, categoryCallback);
        } else {
            // Normal paging asks for a single page of 20 at the current pageIndex.
            CategoryApi.request(category, pageIndex, 20, categoryCallback);
        }
    }
}
