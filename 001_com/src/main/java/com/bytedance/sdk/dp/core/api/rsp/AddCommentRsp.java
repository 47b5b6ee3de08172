/*
 * A plain holder filled through setters. It adds three fields to BaseRsp and carries no data of
 * its own; its data type is Object.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The comment made: its id, text and when (seconds).
 */
public class AddCommentRsp extends BaseRsp<Object> {
    private String mCommentId;
    private String mCommentText;
    /**
     * The boxed Long lets an unset create time stay null instead of reading as 0.
     */
    private Long mCreateTime;

    public String getComment_id() {
        return mCommentId;
    }

    public void setComment_id(String commentId) {
        mCommentId = commentId;
    }

    public String getComment_text() {
        return mCommentText;
    }

    public void setComment_text(String text) {
        mCommentText = text;
    }

    public Long getCreate_time() {
        return mCreateTime;
    }

    public void setCreate_time(Long createTime) {
        mCreateTime = createTime;
    }
}
