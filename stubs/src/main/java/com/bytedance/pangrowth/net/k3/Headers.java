// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.util.Set;

public final class Headers {
    final okhttp3.Headers ok;

    Headers(okhttp3.Headers ok) {
        this.ok = ok;
    }

    public Set<String> names() {
        return ok.names();
    }

    public int size() {
        return ok.size();
    }

    public String name(int index) {
        return ok.name(index);
    }

    public String value(int index) {
        return ok.value(index);
    }

    public String get(String name) {
        return ok.get(name);
    }

    public static final class Builder {
        private final okhttp3.Headers.Builder ok = new okhttp3.Headers.Builder();

        public Builder add(String name, String value) {
            // A null value is stored as an empty string, because okhttp3's builder underneath
            // rejects a null value.
            ok.add(name, value == null ? "" : value);
            return this;
        }

        public Headers build() {
            return new Headers(ok.build());
        }
    }
}
