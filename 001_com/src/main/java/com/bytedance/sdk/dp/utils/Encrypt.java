package com.bytedance.sdk.dp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing (nonce, signature, salt header) and the AES used for local caches.
 * The keys are placeholders: the service's real secure key comes from the ad config at init.
 */
public class Encrypt {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final String PLACEHOLDER_SALT = "YOUR_SALT_VALUE_";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The partner's secure key, set at init; signatures are made with it.
     */
    public static String sSecureKey = "";

    public static String nonce() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * SHA-1 of the parts sorted and joined, as lower-case hex.
     */
    public static String sign(String... parts) {
        String[] copy = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            copy[i] = parts[i] == null ? "" : parts[i];
        }
        Arrays.sort(copy);
        StringBuilder sb = new StringBuilder();
        for (String s : copy) {
            sb.append(s);
        }
        return hex(digest("SHA-1", sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The value of the Salt header sent with each request.
     */
    public static String salt() {
        return PLACEHOLDER_SALT;
    }

    /**
     * A 16-byte AES key made from the text (MD5 of it).
     */
    public static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    public static String md5ToString(byte[] md5) {
        return md5 == null ? null : hex(md5);
    }

    /** The MD5 of a text in hex. */
    public static String md5ToString(String text) {
        return hex(md5(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /** The 16-character AES key of a text: the first half of its MD5 in hex. */
    public static String buildAesKey(String text) {
        return hex(digest("MD5", String.valueOf(text).getBytes(StandardCharsets.UTF_8))).substring(0, 16);
    }

    public static String encode(String data, String salt) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(buildAesKey(salt).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String decode(String data, String salt) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(buildAesKey(salt).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
