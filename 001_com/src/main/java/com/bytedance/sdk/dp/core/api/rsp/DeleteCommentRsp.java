/*
 * A holder for the deleted comment's id, set through its setter; the id stays null until then.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * The id of the comment deleted.
 */
public class DeleteCommentRsp extends BaseRsp<Object> {
    private String mCommentId;

    public String getComment_id() {
        return mCommentId;
    }

    public void setComment_id(String commentId) {
        mCommentId = commentId;
    }
}
