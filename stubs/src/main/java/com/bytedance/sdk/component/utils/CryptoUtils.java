// Stand-in for the ad SDK's payload cipher (outside service): its keys are not here, so it ciphers
// nothing: encrypt hands the payload back as it is, decrypt the text as it is.
package com.bytedance.sdk.component.utils;

import org.json.JSONObject;

public class CryptoUtils {
    private CryptoUtils() {
    }

    public static JSONObject encrypt(JSONObject payload) {
        return payload;
    }

    public static String decrypt(String text) {
        return text;
    }
}
