package com.bytedance.sdk.dp.core.business.bunewsdetail;

/**
 * One suggested search word under a news article.
 */
public class SearchWord {
    public String word;
}
