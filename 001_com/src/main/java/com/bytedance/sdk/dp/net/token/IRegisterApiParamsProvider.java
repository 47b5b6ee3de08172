/*
 * Declares suppliers of a partner string, a device id and a map of string parameters.
 */
package com.bytedance.sdk.dp.net.token;

import java.util.Map;

public interface IRegisterApiParamsProvider {
    String providePartner();

    String provideDid();

    Map<String, String> provide();
}
