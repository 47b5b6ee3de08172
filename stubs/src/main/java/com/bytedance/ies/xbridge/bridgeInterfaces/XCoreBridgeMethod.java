// Stand-in for the xbridge web-bridge SDK (outside code): the base of every bridge method, with the
// result helpers that wrap data as {code, msg, data} for the page.
package com.bytedance.ies.xbridge.bridgeInterfaces;

import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class XCoreBridgeMethod implements XBridgeMethod {

    private XContextProviderFactory contextProviderFactory;

    @Override
    public Access getAccess() {
        return Access.PRIVATE;
    }

    public XContextProviderFactory getContextProviderFactory() {
        return contextProviderFactory;
    }

    public void setProviderFactory(XContextProviderFactory factory) {
        this.contextProviderFactory = factory;
    }

    public <T> T provideContext(Class<T> clazz) {
        return contextProviderFactory == null ? null : contextProviderFactory.provideInstance(clazz);
    }

    public void onSuccess(Callback callback, Map<String, Object> data) {
        onSuccess(callback, data, "");
    }

    public void onSuccess(Callback callback, Map<String, Object> data, String msg) {
        callback.invoke(result(1, msg, data));
    }

    public void onFailure(Callback callback, int code, String msg) {
        onFailure(callback, code, msg, Collections.<String, Object>emptyMap());
    }

    public void onFailure(Callback callback, int code, String msg, Map<String, Object> data) {
        callback.invoke(result(code, msg, data));
    }

    private static Map<String, Object> result(int code, String msg, Map<String, Object> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg == null ? "" : msg);
        result.put("data", data == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(data));
        return result;
    }
}
