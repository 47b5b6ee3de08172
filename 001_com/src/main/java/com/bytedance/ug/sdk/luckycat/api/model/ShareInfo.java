/*
 * Parses and holds share data: channel, strategy, content type, title, text, URLs, panel settings,
 * an optional token share block and extra JSON. extract builds an instance from a JSONObject, and
 * the other members are plain accessors. extract never returns null; a null input yields an empty
 * instance.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import org.json.JSONObject;

public class ShareInfo {

    private String mChannel;
    private String mStrategy;
    private String mContentType;
    private String mTitle;
    private String mText;
    private String mImageUrl;
    private String mTargetUrl;
    /**
     * Set only when the JSON has a token object, and null otherwise.
     */
    private TokenShareInfo mTokenShareInfo;
    private JSONObject mExtra;
    /**
     * Defaults to false, and extract reads show_panel with false as its default too.
     */
    private boolean mIsShowPanel;
    private String mVideoUrl;
    private String mPanelId;

    public String getPanelId() {
        return mPanelId;
    }

    public void setPanelId(String mPanelId) {
        this.mPanelId = mPanelId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public boolean isShowPanel() {
        return mIsShowPanel;
    }

    public void setIsShowPanel(boolean mIsShowPanel) {
        this.mIsShowPanel = mIsShowPanel;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public String getStrategy() {
        return mStrategy;
    }

    public void setStrategy(String mStrategy) {
        this.mStrategy = mStrategy;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public TokenShareInfo getTokenShareInfo() {
        return mTokenShareInfo;
    }

    public void setShareTokenInfo(TokenShareInfo mTokenShareInfo) {
        this.mTokenShareInfo = mTokenShareInfo;
    }

    public JSONObject getExtra() {
        return mExtra;
    }

    public void setExtra(JSONObject mExtra) {
        this.mExtra = mExtra;
    }

    /**
     * On a null input every string field stays null. On a non-null input, optString returns "" for
     * each missing key. Example: {"channel":"x","abstract":"hi"} gives channel "x", text "hi",
     * title "" and no token info.
     */
    public static ShareInfo extract(JSONObject jsonObject) {
        ShareInfo shareInfo = new ShareInfo();
        if (jsonObject == null) {
            return shareInfo;
        }
        String channel = jsonObject.optString("channel");
        String strategy = jsonObject.optString("strategy");
        String contentType = jsonObject.optString("content_type");
        String title = jsonObject.optString("title");
        // The abstract key feeds the text field through setText.
        String abstractValue = jsonObject.optString("abstract");
        String targetUrl = jsonObject.optString("target_url");
        String videoUrl = jsonObject.optString("video_url");
        String imageUrl = jsonObject.optString("image_url");
        String panelId = jsonObject.optString("panel_id");
        boolean isShowPanel = jsonObject.optBoolean("show_panel");

        // optJSONObject gives null when token is absent or is not an object, and the token block
        // is then skipped.
        JSONObject jsonToken = jsonObject.optJSONObject("token");
        if (jsonToken != null) {
            TokenShareInfo tokenShareInfo = new TokenShareInfo();
            tokenShareInfo.setTitle(jsonToken.optString("title"));
            tokenShareInfo.setDescription(jsonToken.optString("description"));
            tokenShareInfo.setTips(jsonToken.optString("tips"));
            // The setter is named setShareTokenInfo while the getter is getTokenShareInfo; both
            // use mTokenShareInfo.
            shareInfo.setShareTokenInfo(tokenShareInfo);
        }

        // optJSONObject returns the object held inside the input, so later edits to either one
        // show in both.
        shareInfo.setExtra(jsonObject.optJSONObject("extra"));

        shareInfo.setChannel(channel);
        shareInfo.setStrategy(strategy);
        shareInfo.setContentType(contentType);
        shareInfo.setTitle(title);
        shareInfo.setText(abstractValue);
        shareInfo.setTargetUrl(targetUrl);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setVideoUrl(videoUrl);
        shareInfo.setIsShowPanel(isShowPanel);
        shareInfo.setPanelId(panelId);
        return shareInfo;
    }
}
