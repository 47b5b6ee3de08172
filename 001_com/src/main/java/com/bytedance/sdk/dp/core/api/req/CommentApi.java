/*
 * Posts and deletes the user's comments through DramaApi.go, each call adding its own fields to
 * the common params and reading the data object of the answer.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writing and deleting the user's comments (ApiUrl.getAddCommentUrl / getDeleteCommentUrl).
 */
public class CommentApi {

    /**
     * The text goes as given; String.valueOf makes a null text the four letters "null".
     */
    public static void addComment(long groupId, String text, IApiCallback<AddCommentRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        form.put("group_id", String.valueOf(groupId));
        form.put("text", String.valueOf(text));
        DramaApi.go(ApiUrl.getAddCommentUrl(), form, new DramaApi.Parser<AddCommentRsp>() {
            @Override
            public AddCommentRsp parse(JSONObject json) {
                AddCommentRsp rsp = new AddCommentRsp();
                JSONObject data = JSON.getJsonObject(json, "data");
                // With no data object the answer still succeeds or fails by its ret, leaving id,
                // text and time unset.
                if (data != null) {
                    rsp.setComment_id(JSON.getString(data, "comment_id"));
                    rsp.setComment_text(JSON.getString(data, "text"));
                    rsp.setCreate_time(JSON.getLong(data, "create_time"));
                }
                return rsp;
            }
        }, callback);
    }

    public static void deleteComment(String commentId, IApiCallback<DeleteCommentRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        form.put("comment_id", String.valueOf(commentId));
        DramaApi.go(ApiUrl.getDeleteCommentUrl(), form, new DramaApi.Parser<DeleteCommentRsp>() {
            @Override
            public DeleteCommentRsp parse(JSONObject json) {
                DeleteCommentRsp rsp = new DeleteCommentRsp();
                // The data object is read without a check of its own; an exception thrown in this
                // parse is caught in go and becomes a parse-error failure rather than a crash.
                rsp.setComment_id(JSON.getString(JSON.getJsonObject(json, "data"), "comment_id"));
                return rsp;
            }
        }, callback);
    }
}
