// Stand-in for the ad SDK's internals (outside service): the hex SHA-256 digest it signs requests with.
package com.bytedance.sdk.component.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtils {
    private DigestUtils() {
    }

    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
