// Stand-in for the passport token SDK (outside library, obfuscated names): one token header.
package com.ss.android.token;

public class c {
    public final String key;
    public final String value;

    public c(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
