// Stand-in for the JS bridge SDK (outside): the bridge's message spec.
package com.bytedance.sdk.bridge.js.spec;

public interface BridgeSpec {
}
