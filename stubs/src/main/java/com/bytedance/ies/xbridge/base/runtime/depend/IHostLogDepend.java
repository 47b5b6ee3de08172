// Stand-in for the xbridge web-bridge SDK (outside code): the host's logging side, which adds its
// common params (iid, device id, ...) to a map.
package com.bytedance.ies.xbridge.base.runtime.depend;

import java.util.Map;

public interface IHostLogDepend {
    void putCommonParams(Map<String, Object> params, boolean isApi);
}
