// Stand-in for the xbridge web-bridge SDK (outside code): marks a bridge method that keeps state,
// so each page gets its own instance.
package com.bytedance.sdk.xbridge.cn.protocol;

public interface StatefulMethod {
}
