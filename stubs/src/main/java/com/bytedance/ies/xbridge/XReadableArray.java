// Stand-in for the xbridge web-bridge SDK (outside code): a read-only array parameter.
package com.bytedance.ies.xbridge;

public interface XReadableArray {
    int size();

    Object get(int index);
}
