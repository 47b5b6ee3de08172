/*
 * Holds the short links as a list in BaseRsp's data, with one Data for each object in the answer's
 * array.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * {"data":[{"short_url"}]}: the short links of the sent URLs.
 */
public class ShortenUrlRsp extends BaseRsp<List<ShortenUrlRsp.Data>> {

    /**
     * It is static, so entries can be built without a ShortenUrlRsp instance, as ShortenUrlApi's
     * parser does.
     */
    public static class Data {
        private String mShortUrl;

        public String getShort_url() {
            return mShortUrl;
        }

        public void setShort_url(String shortUrl) {
            mShortUrl = shortUrl;
        }
    }
}
