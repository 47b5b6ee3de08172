/*
 * Parses and holds the data of a red packet pop-up. extract reads the flags, URLs and destination
 * from the JSON. The image URL and size come from a nested image_info object. extract never sets
 * localUri, so isValid stays false until a caller assigns it.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 红包弹窗的信息
 */
public class RedPacketPopUpInfo {


    public static final String KEY_TAB_MINE = "my_tab";

    /**
     * 是否弹出
     */
    public boolean popUp;

    /**
     * 弹框的标识
     * 我的页面的记为 my_tab
     */
    public String popKey;


    /**
     * 异步弹框后反馈回服务端的地址
     */
    public String popUpPostUrl;

    /**
     * 点击弹框的跳转链接
     */
    public String redirectUrl;

    /**
     * 弹框图片的本地绝对路径
     */
    public String localUri;

    /**
     * 弹框图片的下载地址
     */
    public String imageUrl;

    /**
     * 图片宽度
     */
    public int width;

    /**
     * 图片高度
     */
    public int height;

    /**
     * 目标地址
     */
    public String destination;


    public static RedPacketPopUpInfo extract(JSONObject data) {

        if (data == null) {
            return null;
        }

        RedPacketPopUpInfo redPacketPopUpInfo = new RedPacketPopUpInfo();
        JSONObject imageInfo = data.optJSONObject("image_info");
        // Without image_info, imageUrl stays null and width and height stay 0.
        if (imageInfo != null) {
            redPacketPopUpInfo.imageUrl = imageInfo.optString("url", "");
            redPacketPopUpInfo.width = imageInfo.optInt("width", 0);
            redPacketPopUpInfo.height = imageInfo.optInt("height", 0);

        }
        redPacketPopUpInfo.popUp = data.optBoolean("pop_up", false);
        redPacketPopUpInfo.popKey = data.optString("pop_key", "");
        redPacketPopUpInfo.popUpPostUrl = data.optString("callback_url", "");
        redPacketPopUpInfo.redirectUrl = data.optString("action_url", "");
        redPacketPopUpInfo.destination = data.optString("destination", "");

        return redPacketPopUpInfo;

    }

    public boolean isValid() {
        // All three must hold: a non-empty localUri and a positive height and width. Example:
        // localUri set, width 300 and height 0 returns false.
        if (TextUtils.isEmpty(localUri) || height <= 0 || width <= 0) {
            return false;
        }

        return true;
    }


    /**
     * An absent destination parses to "", so both destination checks return false for it.
     */
    public boolean isInviteFriend() {
        return "invite_page".equals(destination);
    }

    public boolean isStage() {
        return "invite_competition_page".equals(destination);
    }

}
