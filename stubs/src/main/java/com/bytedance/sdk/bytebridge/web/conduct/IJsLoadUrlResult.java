// Stand-in for the web bridge runtime (outside code): result of running a script in a web view.
package com.bytedance.sdk.bytebridge.web.conduct;

public interface IJsLoadUrlResult {
    void loadUrlResult(int status, String value);
}
