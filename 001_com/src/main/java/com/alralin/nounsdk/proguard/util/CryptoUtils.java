/*
 * Helpers for AES encryption to hex, MD5 and a next-day timestamp. encryptJson serializes the JSON
 * and encrypts it with AES-CBC and a fresh random IV. It returns the IV followed by the
 * ciphertext, as lowercase hex.
 */
package com.alralin.nounsdk.proguard.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CryptoUtils {

    public static String encryptJson(JSONObject json, String key) {
        byte[] cipherText = encryptAes(json.toString(), key);
        return toHex(cipherText);
    }

    /**
     * Returns the local time one calendar day from now, in Unix seconds. For example,
     * 1,000,000,000,000 ms now usually gives 1,000,086,400.
     */
    public static long getExpireTimestamp() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DATE, 1);
        // 秒换算
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Returns a 16-byte IV followed by the ciphertext. For example, a 20-byte message pads to 32
     * bytes, giving 48 bytes, which is 96 hex characters. The key's bytes must be 16, 24 or 32
     * long, or init throws. Any checked crypto exception is printed and null is returned.
     */
    private static byte[] encryptAes(String message, String cryptoKey) {
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] encryptIV = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(encryptIV);

            SecretKeySpec secretKeySpec = new SecretKeySpec(cryptoKey.getBytes(), "AES");
            IvParameterSpec gcmIv = new IvParameterSpec(encryptIV);

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmIv);
            byte[] cipherText = cipher.doFinal(message.getBytes());

            byte[] output = new byte[cipher.getBlockSize() + cipherText.length];
            System.arraycopy(encryptIV, 0, output, 0, encryptIV.length);
            System.arraycopy(cipherText, 0, output, encryptIV.length, cipherText.length);

            return output;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the 16-byte digest; if the algorithm is missing, it throws an unchecked
     * RuntimeException instead.
     */
    public static byte[] md5(byte[] data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("md5");
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException("没有这个md5算法！");
        }
    }

    /**
     * Masks each byte with 0xFF so negative bytes become 0–255, then pads single digits to two.
     * For example, -1 becomes ff and 10 becomes 0a.
     */
    public static String toHex(byte[] bts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bts.length; i++) {
            String value = Integer.toHexString(bts[i] & 0xFF);
            if (value.length() == 1) value = '0' + value;
            sb.append(value.toLowerCase());
        }
        return sb.toString();
    }

}
