// Stand-in for the xbridge web-bridge SDK (outside code): what the host app tells bridge methods
// about itself (device id, app id, channel).
package com.bytedance.ies.xbridge.base.runtime.depend;

public interface IHostContextDepend {
    String getDeviceId();

    int getAppId();

    String getChannel();
}
