// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class OkHttpClient extends w {

    OkHttpClient(okhttp3.OkHttpClient ok, CookieJar cookieJar) {
        super(ok, cookieJar);
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder ok = new okhttp3.OkHttpClient.Builder();
        private CookieJar cookieJar;

        public Builder cache(Cache cache) {
            ok.cache(cache == null ? null : cache.ok);
            return this;
        }

        /** Connect timeout. */
        public Builder a(long timeout, TimeUnit unit) {
            ok.connectTimeout(timeout, unit);
            return this;
        }

        /** Read timeout. */
        public Builder b(long timeout, TimeUnit unit) {
            ok.readTimeout(timeout, unit);
            return this;
        }

        /** Write timeout. */
        public Builder c(long timeout, TimeUnit unit) {
            ok.writeTimeout(timeout, unit);
            return this;
        }

        public Builder cookieJar(final CookieJar jar) {
            cookieJar = jar;
            ok.cookieJar(new okhttp3.CookieJar() {
                @Override
                public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
                    jar.saveFromResponse(new HttpUrl(url), cookies);
                }

                @Override
                public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
                    List<okhttp3.Cookie> list = jar.loadForRequest(new HttpUrl(url));
                    // A null cookie list from the wrapped jar becomes an empty list, because
                    // okhttp3 expects a list here.
                    return list == null ? new ArrayList<okhttp3.Cookie>() : list;
                }
            });
            return this;
        }

        /** Adds an interceptor; interceptors run in the order added. */
        public Builder a(final Interceptor interceptor) {
            ok.addInterceptor(chain -> interceptor.intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    try {
                        return Request.fromOk(chain.request());
                    } catch (java.io.IOException e) {
                        // Request.fromOk copies the request body into memory and can throw
                        // IOException. This method cannot throw it, so the stub wraps it in an
                        // unchecked exception.
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                public Response proceed(Request request) throws java.io.IOException {
                    return Response.fromOk(chain.proceed(request.toOk()));
                }
            }).toOk());
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(ok.build(), cookieJar);
        }
    }
}
