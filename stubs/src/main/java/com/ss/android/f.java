// Stand-in for the passport account SDK (outside library, obfuscated names): one HTTP response as
// the host's requester hands it back.
package com.ss.android;

import java.util.List;

public class f {
    public final String url;
    public final int code;
    public final List<e> headers;
    public final String content;

    public f(String url, int code, List<e> headers, String content) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.content = content;
    }
}
