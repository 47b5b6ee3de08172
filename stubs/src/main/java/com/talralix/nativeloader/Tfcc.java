// Stand-in for the native field cipher (outside native library, not shipped here). a enciphers the
// data under the key it is given (AES-GCM under the SHA-256 of the key text, a fresh IV first, as
// Base64) and b deciphers what a made under the same key. It holds no key of its own: the callers
// pass theirs. A failure (data that is not what a made under that key) returns null and puts the
// failure code in ref[0], so the callers take their own failure paths.
package com.talralix.nativeloader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Tfcc {
    /** ref[0] when the data can't be enciphered or is not what a made under the key. */
    public static final int ERROR_CIPHER = -1;

    private static final int IV_BYTES = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public String a(String key, String data, int[] ref) {
        try {
            byte[] iv = new byte[IV_BYTES];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_BYTES + sealed.length);
            System.arraycopy(sealed, 0, out, IV_BYTES, sealed.length);
            return done(ref, Base64.getEncoder().encodeToString(out));
        } catch (Exception e) {
            return fail(ref);
        }
    }

    public String b(String key, String data, int[] ref) {
        try {
            byte[] in = Base64.getDecoder().decode(data);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_BYTES))
                    .doFinal(in, IV_BYTES, in.length - IV_BYTES);
            return done(ref, new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(ref);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static String done(int[] ref, String result) {
        if (ref != null && ref.length > 0) {
            ref[0] = 0;
        }
        return result;
    }

    private static String fail(int[] ref) {
        if (ref != null && ref.length > 0) {
            ref[0] = ERROR_CIPHER;
        }
        return null;
    }
}
