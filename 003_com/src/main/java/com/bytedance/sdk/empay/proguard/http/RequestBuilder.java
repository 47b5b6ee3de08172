/*
 * Collects request settings through a fluent Builder and turns them into HttpRequestSpec objects.
 * build returns a JSON request when a JSON body was set and a form request otherwise, while
 * buildGetRequest prepares a spec for a GET with query parameters. Each creating method gets a
 * fresh spec from newRequest, which a subclass can override to supply another implementation.
 */
package com.bytedance.sdk.empay.proguard.http;

import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters return the builder so calls can be chained; nothing is checked here, so an absent
     * URL surfaces only when the OkHttp request is built.
     */
    public static class Builder {

        private String url;

        private boolean sync;

        private HttpCallback callback;

        private Map<String, String> headers;

        private Map<String, String> queryParams;

        private Map<String, String> formParams;

        private JSONObject jsonBody;

        public Builder() {
            this.sync = false;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public Builder setCallback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFormParams(Map<String, String> formParams) {
            this.formParams = formParams;
            return this;
        }

        public Builder setJsonBody(JSONObject jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public HttpRequestSpec build() {
            if (sync) {

            }
            // A non-null JSON body takes precedence: if both a JSON body and form parameters are
            // set, the form parameters are dropped and a JSON spec is returned.
            if (jsonBody != null) {
                return createJsonRequest(url, jsonBody, callback, headers);
            }
            return createFormRequest(url, formParams, callback, headers);
        }

        /**
         * Shares url, callback and headers with build, but the spec is meant for sendAsync, which
         * turns it into a GET with the query parameters appended.
         */
        public HttpRequestSpec buildGetRequest() {
            HttpRequestSpec spec = newRequest();
            spec.setUrl(url);
            spec.setQueryParams(queryParams);
            spec.setCallback(callback);
            spec.setHeaders(headers);
            return spec;
        }

        protected HttpRequestSpec createFormRequest(String url, Map<String, String> params, HttpCallback callback, Map<String, String> headers) {
            HttpRequestSpec spec = newRequest();
            spec.setUrl(url);
            spec.setFormParams(params);
            spec.setCallback(callback);
            spec.setHeaders(headers);
            return spec;
        }

        protected HttpRequestSpec createJsonRequest(String url, JSONObject params, HttpCallback callback, Map<String, String> headers) {
            HttpRequestSpec spec = newRequest();
            spec.setUrl(url);
            spec.setJsonBody(params);
            spec.setCallback(callback);
            spec.setHeaders(headers);
            return spec;
        }

        /**
         * Each call returns a new HttpRequest; specs built from the same builder still share
         * whatever header or parameter maps were passed in, since those are stored by reference.
         */
        protected HttpRequestSpec newRequest() {
            return new HttpRequest();
        }

    }
}
