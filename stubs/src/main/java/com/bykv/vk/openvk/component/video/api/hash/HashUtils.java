// Stand-in for the ad SDK's internals (outside service): the hex MD5 digest it signs data with.
package com.bykv.vk.openvk.component.video.api.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {
    private HashUtils() {
    }

    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
