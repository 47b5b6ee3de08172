package com.bytedance.sdk.dp.core.api;

import com.bytedance.sdk.dp.core.api.req.ArticleTipApi;
import com.bytedance.sdk.dp.core.api.req.AuthorApi;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.FollowApi;
import com.bytedance.sdk.dp.core.api.req.FollowParams;
import com.bytedance.sdk.dp.core.api.req.LikeApi;
import com.bytedance.sdk.dp.core.api.req.VideoModelApi;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.ArticleTipRsp;
import com.bytedance.sdk.dp.core.api.rsp.AuthorMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.AuthorRelationRsp;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.Map;

/**
 * The one place the SDK's screens ask the content server from.
 */
public class ApiManager {

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * One page of a feed; commonParams (the page's log params) go along with the request.
     */
    public void feed(IApiCallback<FeedRsp> callback, FeedReqParams params, Map<String, Object> commonParams) {
        FeedApi.feed(params, commonParams, callback);
    }

    /**
     * The pushed article of params' push group id, as a one-item feed page.
     */
    public void push(IApiCallback<FeedRsp> callback, FeedReqParams params, Map<String, Object> commonParams) {
        FeedApi.push(params, commonParams, callback);
    }

    public void like(String scene, long groupId, IApiCallback<LikeRsp> callback) {
        LikeApi.like(scene, groupId, true, callback);
    }

    public void unlike(String scene, long groupId, IApiCallback<LikeRsp> callback) {
        LikeApi.like(scene, groupId, false, callback);
    }

    /**
     * The common request params of the content server (device, token, partner ...), as the feed
     * request sends them; scene may be null.
     */
    public Map<String, String> buildApiParams(String scene) {
        return FeedApi.getRequestParams(scene == null ? null : FeedReqParams.build().scene(scene));
    }

    /**
     * The user's whole drama history, page after page from lastId (the count is the server's).
     */
    public static void loadAllDramaHistory(String lastId, IApiCallback<DramaRsp> callback) {
        int page = 1;
        try {
            page = lastId == null || lastId.isEmpty() ? 1 : Integer.parseInt(lastId) + 1;
        } catch (NumberFormatException e) {
            page = 1;
        }
        DramaApi.loadDramaHistory(null, page, 20, callback);
    }

    /** A fresh play model of a video; category may be null. */
    public void videoModel(String category, String videoId, IApiCallback<VideoModelRsp> callback) {
        VideoModelApi.videoModel(category, videoId, callback);
    }

    /** Follows (isAdd) or unfollows the author of the params. */
    public static void follow(boolean isAdd, FollowParams params, IApiCallback<FollowRsp> callback) {
        FollowApi.follow(isAdd, params, callback);
    }

    /** A page of an author's collections from the cursor. */
    public void mixList(String authorId, int cursor, int count, IApiCallback<AuthorMixRsp> callback) {
        AuthorApi.mixList(authorId, cursor, count, callback);
    }

    /** Blocks (block) or unblocks an author. */
    public static void setAuthorRelation(String userId, boolean block, IApiCallback<AuthorRelationRsp> callback) {
        AuthorApi.setAuthorRelation(userId, block, callback);
    }

    public void newsRelated(String category, long groupId, long itemId, long rootGroupId,
                            IApiCallback<FeedRsp> callback) {
        FeedApi.newsRelated(category, groupId, itemId, rootGroupId, callback);
    }

    public static void articleTip(IApiCallback<ArticleTipRsp> callback) {
        ArticleTipApi.articleTip(callback);
    }

    /**
     * The comment page of an article without a comment url of its own: its group id, and the
     * partner of its category as the source.
     */
    public static String getCommentH5(String category, long groupId) {
        return String.format(ApiUrl.commentH5(), groupId, PartnerHelper.getPartner(category));
    }
}
