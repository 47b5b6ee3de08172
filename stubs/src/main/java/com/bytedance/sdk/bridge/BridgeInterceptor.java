// Stand-in for the JS bridge SDK (outside): a fallback that may take a bridge call no module serves.
package com.bytedance.sdk.bridge;

public interface BridgeInterceptor<T> {
    boolean intercept(T call);
}
