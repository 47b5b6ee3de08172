/*
 * Plain public-field holder for a user id, two flags and a description.
 */
package com.bytedance.sdk.dp.model;

/**
 * 拉黑作者返回的数据类
 */
public class AuthorBlockData {

    public String mUserId;
    public boolean mCreate;
    public boolean mBlock;
    public String mDesc;
}
