// Stand-in for the xbridge web-bridge SDK (outside code): the platform a call comes from.
package com.bytedance.ies.xbridge;

public enum XBridgePlatformType {
    NONE, WEB, LYNX, RN, ALL
}
