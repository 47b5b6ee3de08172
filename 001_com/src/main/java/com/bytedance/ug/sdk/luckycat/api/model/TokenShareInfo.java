/*
 * Mutable holder for a token share's title, description and tips. Each field stays null until its
 * setter runs.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

/** The share-by-token (a copied text with tips) part of a share. */
public class TokenShareInfo {
    /**
     * The setters neither validate nor trim, so null or empty strings are stored and returned
     * unchanged.
     */
    private String mTitle;
    private String mDescription;
    private String mTips;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        this.mTips = tips;
    }
}
