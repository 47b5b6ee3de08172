/*
 * Static AES/ECB/PKCS5Padding encryption and decryption of byte arrays. The String overload
 * converts both text and key as UTF-8, so a 16-character ASCII key gives a 16-byte key.
 */
package com.bytedance.sdk.dp.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over bytes, with a 16-byte key.
 */
public final class AES {

    private AES() {
    }

    public static byte[] encrypt(String data, String key) throws Exception {
        return encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The JCE rejects keys that are not 16, 24 or 32 bytes long, and encrypt throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // A wrong key or damaged data usually makes doFinal throw a padding exception.
        return cipher.doFinal(data);
    }
}
