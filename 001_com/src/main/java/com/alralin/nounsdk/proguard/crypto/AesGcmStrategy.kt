/*
 * Encrypts POST request payloads with a fresh AES-GCM key and IV for each request, and decrypts
 * responses that carry a "luckycat_message" JSON field. transformRequest generates the key and IV,
 * encrypts through aesGcmEncrypt, and packs key, IV and ciphertext into one hex string with
 * buildPayload. transformResponse reverses that layout to recover the key and IV before calling
 * aesGcmDecrypt. No state is kept between calls, because each message carries its own key.
 */
package com.alralin.nounsdk.proguard.crypto

import android.os.Build
import android.support.annotation.RequiresApi
import com.bytedance.alralin.hexToBytes
import com.bytedance.alralin.toHexString
import com.bytedance.pangrowth.DungeonFlag
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.bytedance.pangrowth.net.k3.aa
import com.bytedance.pangrowth.net.k3.c
import com.bytedance.pangrowth.net.k3.z
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class AesGcmStrategy : CipherStrategy {

    companion object {
        /**
         * 8 bytes become 16 hex characters, which is why the IV sits at indices 1 to 17 of the
         * message.
         */
        private const val IV_SIZE_BYTES = 8
        private const val TAG_SIZE_BYTES = 16
        /**
         * 128 bits are 16 bytes, or 32 hex characters, which buildPayload splits into two
         * 16-character halves.
         */
        private const val KEY_SIZE_BITS = 128
    }

    @DungeonFlag
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun transformRequest(request: Request): Request {
        // Only POST requests are transformed; any other method yields null here, and the request
        // passes through unchanged.
        val post = if (request.method().lowercase() == "post") request else null
        val requestBody: c? = post?.body() as? c

        requestBody?.let {
            // A null or empty it.b skips encryption, so the original request is returned at the
            // end.
            if (it.b != null && it.b.isNotEmpty()) {
                val keyGen = KeyGenerator.getInstance("AES")
                keyGen.init(KEY_SIZE_BITS)
                // The key is new for every request, so the receiver can decrypt only because the
                // key travels inside the payload.
                val key = keyGen.generateKey()

                val random = SecureRandom()
                val ivBytes = ByteArray(IV_SIZE_BYTES)
                random.nextBytes(ivBytes)

                val encrypted = aesGcmEncrypt(it.b, key.encoded, ivBytes)
                val encryptedBody = buildPayload(encrypted, key.encoded, ivBytes)

                // Rebuilds the request, keeping it.a and replacing the content with the JSON
                // payload string.
                return request.newBuilder()
                    .a(z.a(it.a, encryptedBody)).build()
            }
        }

        return request
    }

    @DungeonFlag
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun aesGcmEncrypt(srcData: ByteArray, secretKey: ByteArray, iv: ByteArray): ByteArray {
        val secretKeySpec = SecretKeySpec(secretKey, "AES")
        // GCMParameterSpec takes the tag length in bits, so 16 bytes become 128.
        val spec = GCMParameterSpec(TAG_SIZE_BYTES * 8, iv)
        val cipherEncrypt = Cipher.getInstance("AES/GCM/NoPadding")
        cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKeySpec, spec)
        // The result is the ciphertext followed by the 16-byte authentication tag.
        return cipherEncrypt.doFinal(srcData)
    }

    @DungeonFlag
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun transformResponse(response: Response): Response {
        val bodyString = response.body().d()
        val originResp =
            response.newBuilder().a(
                aa.a(response.body().a(), bodyString),
            ).a()
        // A blank body skips JSON parsing; a non-blank body that is not valid JSON makes
        // JSONObject throw here.
        val message = if (bodyString
            .isNotBlank()
        ) JSONObject(bodyString).optString("luckycat_message") else null
        if (message != null && message.isNotBlank()) {
            val ivHex = message.substring(1, 17)
            // Puts the 32 key characters back in their original order, since buildPayload wrote
            // the second half at 17 to 33 and the first half at 33 to 49.
            val keyHex =
                (message.substring(33, 49) + message.substring(17, 33))
            // The header is 1 + 16 + 32 = 49 characters, so everything from index 49 on is
            // ciphertext plus tag.
            val encryptedDataHex = message.substring(49)
            // doFinal throws if the tag does not match the key, IV and data.
            val resp =
                aesGcmDecrypt(
                    hexToBytes(encryptedDataHex),
                    hexToBytes(keyHex),
                    hexToBytes(ivHex),
                )
            val responseStr =
                String(resp, StandardCharsets.UTF_8)

            return response.newBuilder().a(aa.a(response.body().a(), responseStr)).a()
        }

        // Without a message, the rebuilt copy of the original body is returned.
        return originResp
    }

    @DungeonFlag
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun aesGcmDecrypt(srcData: ByteArray, secretKey: ByteArray, iv: ByteArray): ByteArray {
        val secretKeySpec = SecretKeySpec(secretKey, "AES")
        val spec = GCMParameterSpec(TAG_SIZE_BYTES * 8, iv)
        val cipherDecrypt = Cipher.getInstance("AES/GCM/NoPadding")
        cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, spec)
        return cipherDecrypt.doFinal(srcData)
    }

    // Layout: "1" + hex IV + second half of hex key + first half of hex key + hex ciphertext
    private fun buildPayload(
        encryptedData: ByteArray,
        secretKeyBytes: ByteArray,
        ivBytes: ByteArray,
    ): String {
        val secretKeyHex = toHexString(secretKeyBytes)
        val ivHex = toHexString(ivBytes)
        val encryptedDataHex = toHexString(encryptedData)
        return JSONObject().apply {
            var str = ("1" + ivHex + secretKeyHex.substring(16, 32))
            str += secretKeyHex.substring(0, 16)
            str += encryptedDataHex
            // The payload is the object's only field, the same single-field shape that
            // CryptoDispatcher checks for in responses.
            put("luckycat_message", str)
        }.toString()
    }
}
