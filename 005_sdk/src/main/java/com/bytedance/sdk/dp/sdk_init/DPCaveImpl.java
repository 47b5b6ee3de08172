/*
 * Builds a four-line text of the device id, token, user id and user type, each written as
 * "key:value" and ended by a newline, and returns that text after passing it through
 * CaveEncoder.encode.
 */
package com.bytedance.sdk.dp.sdk_init;

import android.support.annotation.Keep;

import com.bytedance.sdk.dp.proguard.cave.CaveEncoder;
import com.bytedance.sdk.dp.proguard.token.TokenManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;

@Keep
class DPCaveImpl {

    /**
     * Each token field comes from its own TokenManager call, and the line order is fixed as did,
     * token, user_id, user_type, so anything that reads the encoded result depends on that order.
     */
    public static String getDeviceAndUserInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("did:");
        stringBuilder.append(DeviceUtils.getDid());
        stringBuilder.append("\n");
        stringBuilder.append("token:");
        stringBuilder.append(TokenManager.getInstance().getToken());
        stringBuilder.append("\n");
        stringBuilder.append("user_id:");
        stringBuilder.append(TokenManager.getInstance().getUserId());
        stringBuilder.append("\n");
        stringBuilder.append("user_type:");
        stringBuilder.append(TokenManager.getInstance().getUserType());
        stringBuilder.append("\n");
        return CaveEncoder.encode(stringBuilder.toString());
    }
}
