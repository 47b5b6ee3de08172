/*
 * Static helpers for random ids, message digests rendered as uppercase hex, salted short hashes,
 * and Base64-wrapped encryption done by EncryptUtils. Hashes go through digest and then
 * toHexString. md5String feeds generateRandomId, generateRandomString and saltedShortHash.
 * saltedShortHash derives the key that encryptAes and decryptAes pass to EncryptUtils. Most
 * failures become empty strings or nulls rather than exceptions. defaultSalt is a shared mutable
 * salt, used whenever a caller gives no key.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.config.ConfigSwitch;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class CryptoUtils {

    /**
     * Seeded from nanoTime when the class loads and shared by every generateRandomId call.
     */
    private static Random random = new Random(System.nanoTime());

    /**
     * Volatile, so a salt set on one thread is seen by hashes computed on other threads.
     */
    public static volatile String defaultSalt = "";

    public static void setDefaultSalt(String salt) {
        defaultSalt = salt;
    }

    public static String generateRandomId() {
        // Returns "" whenever ConfigSwitch is disabled, without drawing a random length.
        if (!ConfigSwitch.INSTANCE.isEnabled()) {
            return "";
        }
        // The length is 6 + nextInt(7), from 6 to 12. An MD5 hex string is 32 characters, so it is
        // always cut; a base of 9 keeps the first 9 hex characters.
        int base = 6;
        base += random.nextInt(7);
        try {
            String md5RandomStr = md5String(UUID.randomUUID().toString());
            if (md5RandomStr.length() <= base) {
                return md5RandomStr;
            }
            return md5RandomStr.substring(0, base);
        } catch (Throwable throwable) {
            // On failure, returns the chosen length as text, for example "9".
            return base + "";
        }
    }

    public static String generateRandomString(int length) {
        try {
            String md5RandomStr = md5String(UUID.randomUUID().toString());
            // The MD5 hex string is 32 characters. A length of 40 gives 32 hex characters plus 8
            // random alphanumerics, and a length of 10 gives the first 10 hex characters. A
            // negative length makes substring throw, so the catch returns, for example, "-1".
            if (md5RandomStr.length() <= length) {
                String randomAplabet = generateRandomAlphanumeric(length - md5RandomStr.length());
                return md5RandomStr + randomAplabet;
            }
            return md5RandomStr.substring(0, length);
        } catch (Throwable throwable) {
            return length + "";
        }
    }

    public static String generateShortUuid() {
        try {
            String uuid = UUID.randomUUID().toString();
            // The UUID text is 36 characters long. Characters 1 to 3 plus the last 4 give a
            // 7-character id; the first character is skipped.
            String head = uuid.substring(1, 4);
            String tail = uuid.substring(uuid.length() - 4);
            return head + tail;
        } catch (Throwable th) {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * 对指定的字符串序列 进行ASCII字典方式排序，然后进行SHA1加密
     */
    public static String sortAndHash(String... inputStrings) {
        // Null entries are dropped, and the rest are sorted by natural String order and joined
        // with no separator. So ("b","a"), ("a","b") and ("ab") all hash the same. If every entry
        // is null, the joined text is empty, sha1 returns null and the result is "".
        if (inputStrings == null || inputStrings.length <= 0) {
            return "";
        }
        String sortedkey = "";
        try {
            List<String> list = new ArrayList<>();
            for (String is : inputStrings) {
                if (is != null) {
                    list.add(is);
                }
            }

            Collections.sort(list);
            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                sb.append(s);
            }
            // getBytes uses the platform default charset.
            byte[] sort = sha1(sb.toString().getBytes());

            sortedkey = toHexString(sort);

        } catch (Throwable t) {
            sortedkey = "";
        }

        return sortedkey;
    }

    public static byte[] sha1(byte[] deviceId) {
        // Null or empty input gives null, which toHexString turns into "".
        if (deviceId == null || deviceId.length <= 0) {
            return null;
        }

        return digest(deviceId, "SHA1");
    }


    /**
     * 用MD5对字符串加密,将加密结果转成16进制的String返回
     */
    public static String md5String(String str) {
        if (str == null || str.length() <= 0) {
            return "";
        }
        return md5HexString(str.getBytes());
    }

    public static String md5HexString(byte[] messageDigest) {
        if (messageDigest == null || messageDigest.length <= 0) {
            return "";
        }

        try {
            // md5Bytes can return null when the digest fails, and toHexString maps that to "".
            return toHexString(md5Bytes(messageDigest));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 使用MD5做加密操作，返回加密后的byte[]
     */
    public static byte[] md5Bytes(byte[] data) {
        return digest(data, "MD5");
    }

    /**
     * Any failure, such as an unknown algorithm name, is swallowed and null is returned.
     */
    private static byte[] digest(byte[] data, String algorithm) {
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] cipherByte = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            cipherByte = md.digest();
        } catch (Throwable th) {
        }
        return cipherByte;
    }

    /**
     * The digits are uppercase, so every hex result here is uppercase unless a caller lowercases
     * it, as saltedShortHash does.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHexString(byte[] v) {
        if (v == null)
            return "";
        int len = v.length;
        if (len <= 0)
            return "";
        // Two characters per byte: a 16-byte MD5 becomes 32 characters and a 20-byte SHA-1 becomes
        // 40.
        len <<= 1;
        char[] ret = new char[len];
        len = 0;
        for (int i = 0; i < v.length; i++) {
            // The shift sign-extends, so the mask keeps only the high nibble: byte 0xAB (-85) >> 4
            // is 0xFFFFFFFA, and & 0x0F gives 0xA, that is 'A'.
            ret[len++] = HEX_DIGITS[(v[i] >> 4) & 0x0F];
            ret[len++] = HEX_DIGITS[v[i] & 0x0F];
        }
        return new String(ret);
    }

    /**
     * 内部使用，使用默认key生成防碰撞哈希值
     *
     * @param source 原始字符串
     * @return 生成的防碰撞哈希值
     */
    public static String shortHash(String source) {
        // A null key makes saltedShortHash fall back to defaultSalt.
        return saltedShortHash(null, source);
    }

    /**
     * 内部使用，使用自定义key生成防碰撞哈希值
     *
     * @param key    防碰撞算法自定义key
     * @param source 原始字符串
     * @return 生成的防碰撞哈希值
     */
    public static String saltedShortHash(String key, String source) {
        // A null or empty key falls back to defaultSalt.
        if (TextUtils.isEmpty(key)) {
            key = defaultSalt;
        }
        // Through %s, a null source or salt becomes the text "null". The result is the first 16
        // lowercase hex characters of the MD5. If key and source are both empty, md5String returns
        // "" and substring throws StringIndexOutOfBoundsException.
        return md5String(String.format(Locale.getDefault(), "%s%s", key, source)).toLowerCase().substring(0, 16);

    }

    /**
     * 加密算法（使用默认key）
     *
     * @param plain       加密明文
     * @param shortHashed 明文对应的防碰撞Hash值
     * @return 密文（base64格式）;
     */
    public static String encryptWithDefaultSalt(String plain, String shortHashed) {
        return encryptAes(null, plain, shortHashed);
    }

    /**
     * 加密算法（使用自定义key）
     *
     * @param key         加密使用的key
     * @param plain       加密明文
     * @param shortHashed 明文对应的防碰撞Hash值
     * @return 密文（base64格式）;
     */
    public static String encryptAes(String key, String plain, String shortHashed) {
        // The key comes from shortHashed, not from plain, so decryption needs the same key
        // argument and the same shortHashed. Base64.DEFAULT wraps lines and ends the output with a
        // newline.
        return Base64.encodeToString(EncryptUtils.encrypt(plain, saltedShortHash(key, shortHashed)), Base64.DEFAULT);
    }

    /**
     * 解密算法（使用默认key）
     *
     * @param cipher      待解密密文（base64格式）
     * @param shortHashed 密文对应的防碰撞Hash值
     * @return 解密后的明文
     */
    public static String decryptWithDefaultSalt(String cipher, String shortHashed) {
        return decryptAes(null, cipher, shortHashed);
    }

    /**
     * 解密算法（使用自定义key）
     *
     * @param key         解密使用的Key
     * @param cipher      待解密密文（base64格式）
     * @param shortHashed 密文对应的防碰撞Hash值
     * @return 解密后的明文
     */
    public static String decryptAes(String key, String cipher, String shortHashed) {
        String realKey = saltedShortHash(key, shortHashed);
        // Malformed Base64 makes decode throw IllegalArgumentException, and nothing here catches
        // it.
        byte[] deBase64 = Base64.decode(cipher, Base64.DEFAULT);
        byte[] bytePlain = EncryptUtils.decrypt(deBase64, realKey);
        // A null result from EncryptUtils becomes ""; otherwise the bytes are decoded with the
        // platform default charset.
        return bytePlain != null ? (new String(bytePlain)) : "";
    }

    /**
     * Creates a random string whose length is the number of characters specified. Characters will be chosen from the set
     * of alpha-numeric characters.
     *
     * @param count the length of random string to create
     * @return the random string
     */
    public static String generateRandomAlphanumeric(int count) {
        // 62 possible characters. A new Random is made on each call, and a count of 0 or less
        // gives "".
        final String CSEQUENCE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789" +
                "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(CSEQUENCE.charAt(random.nextInt(CSEQUENCE.length())));
        }
        return sb.toString();
    }
}
