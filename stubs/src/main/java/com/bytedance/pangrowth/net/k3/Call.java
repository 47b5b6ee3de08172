// Stand-in for the k3 HTTP client (outside code): one prepared call; a() runs it.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

public interface Call {
    Response a() throws IOException;
}
