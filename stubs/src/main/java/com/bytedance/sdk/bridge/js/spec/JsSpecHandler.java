// Stand-in for the JS bridge SDK (outside): the handler of one page's spec calls.
package com.bytedance.sdk.bridge.js.spec;

public interface JsSpecHandler {
}
