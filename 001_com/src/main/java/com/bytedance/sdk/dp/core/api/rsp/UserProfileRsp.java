/*
 * Holds a user's profile fields: avatar and background image strings, a name and three int
 * counters. The class has no constructor or parsing of its own, so values arrive only through the
 * setters. Counters that are never set read as 0, and strings that are never set read as null.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * Description:用户个人信息
 *
 */
public class UserProfileRsp extends BaseRsp<Object> {
    private String avator; //头像
    private String bg_pic; //背景图
    private String name; //昵称
    private int total_digg_count; //获赞数
    private int total_following_count; //关注数
    private int total_drama_count; //投稿数
    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    /**
     * The parameter is named bgPic, but it is stored in the field bg_pic, which the getter reads
     * back unchanged.
     */
    public void setBg_pic(String bgPic) {
        this.bg_pic = bgPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An int counter. Any value above Integer.MAX_VALUE cannot be held here.
     */
    public int getTotal_digg_count() {
        return total_digg_count;
    }

    public void setTotal_digg_count(int total_digg_count) {
        this.total_digg_count = total_digg_count;
    }

    public int getTotal_following_count() {
        return total_following_count;
    }

    public void setTotal_following_count(int total_following_count) {
        this.total_following_count = total_following_count;
    }

    public int getTotal_drama_count() {
        return total_drama_count;
    }

    public void setTotal_drama_count(int total_drama_count) {
        this.total_drama_count = total_drama_count;
    }
}
