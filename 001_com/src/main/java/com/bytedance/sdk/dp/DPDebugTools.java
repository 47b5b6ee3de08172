/*
 * Debug switches for the SDK, held in static fields and persisted in the private SharedPreferences
 * file dp_test_only. init loads each stored value, pushes some into other SDK classes by
 * reflection and installs the PPE request headers. Each setter then updates its field and writes
 * it back asynchronously with apply. injectPPE builds the header map from the saved JSON and hands
 * it to DPCave, and it runs again whenever a PPEInjectEvent arrives on the EventBus. init must run
 * before any method that uses sSp, which is null until then.
 */
package com.bytedance.sdk.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.debug.DebugInfo;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.Reflector;
import com.alralin.nounsdk.proguard.bus.BusListener;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.bus.QueueItem;
import com.alralin.nounsdk.proguard.ppe.PPEInjectEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * All members are static; the class keeps no instance state.
 */
public class DPDebugTools {

    public static final String DEV_HOST = "https://test.sdk-api.example";
    public static final String DEFAULT_HOST = "https://stream.sdk-api.example";
    @Keep
    public static boolean sForcePlugin = false;
    @Keep
    public static boolean sApiEncrypt = true;
    @Keep
    public static String sHost = "";
    @Keep
    public static boolean sWebviewDebug = false;
    @Keep
    public static boolean sOnlylive = false;
    @Keep
    public static boolean sDrawDebugInfo = false;
    @Keep
    public static boolean sApplogPrint = false;

    @Keep
    public static boolean sIsPPE = false;
    @Keep
    public static boolean sIsDisableABTest = false;
    @Keep
    public static boolean sIsNewUser = false;
    @Keep
    public static int sAliveSec = 0;
    @Keep
    public static boolean sIsTeenMode = false;

    /**
     * init passes whatever these two fields hold at that moment; nothing here loads or persists
     * them.
     */
    @Keep
    public static int sDramaFreeSet = -1;
    @Keep
    public static int sDramaLockSet = -1;

    /**
     * Only the application context is stored, so the static field does not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static SharedPreferences sSp;

    /**
     * Fallback headers that injectPPE uses when the saved PPE JSON cannot be parsed.
     */
    public static Map<String, String> sDefaultPPE = new HashMap<>();
    /**
     * Mirror of the headers last passed to DPCave.setCaveMap, kept so they can be displayed.
     */
    public static Map<String, String> sShowPPE = new HashMap<>();
    /**
     * JSON object of the saved PPE headers, or null if none were saved.
     */
    private static String sPPEDataJson;
    static {
        sDefaultPPE.put("x-tt-env","ppe_devuser_go_open_test");
        sDefaultPPE.put("x-use-ppe","1");
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sSp = sContext.getSharedPreferences("dp_test_only", Context.MODE_PRIVATE);
        sApiEncrypt = sSp.getBoolean(SPKey.API_ENCRYPT, true);
        // sIsPPE and sPPEDataJson must be read before setApiPPE below, because it builds the
        // headers from them.
        sIsPPE = sSp.getBoolean(SPKey.API_PPE, false);
        sPPEDataJson = sSp.getString(SPKey.API_PPE_DATA,null);
        sIsDisableABTest = sSp.getBoolean(SPKey.DISABLE_ABTEST, false);
        // The reflective pushes swallow every failure, so a missing target class leaves the SDK
        // unchanged.
        reviseDisableABTest(sIsDisableABTest);
        sIsNewUser = sSp.getBoolean(SPKey.NEW_USER, false);
        sAliveSec = sSp.getInt(SPKey.ALIVE_SEC, 0);
        reviseNewUser(sIsNewUser, sAliveSec);
        reviseDramaParams(sDramaFreeSet, sDramaLockSet);
        // Writes back the same PPE value and installs its headers at startup.
        setApiPPE(sIsPPE);
        String host = sSp.getString(SPKey.HOST, null);
        if (!TextUtils.isEmpty(host)) {
            String h = Caesar.decrypt(host);
            if (!TextUtils.isEmpty(h) && (h.startsWith("http://") || h.startsWith("https://"))) {
                sHost = h;
                DebugInfo.Bridge.setHost(h);
            }
        }
        sWebviewDebug = sSp.getBoolean(SPKey.WEBVIEW_DEBUG, false);
        sOnlylive = sSp.getBoolean(SPKey.ONLYLIVE, false);
        sDrawDebugInfo = sSp.getBoolean(SPKey.DRAW_DEBUG_INFO, false);
        sApplogPrint = sSp.getBoolean(SPKey.APPLOG_PRINT, false);
        sIsTeenMode = sSp.getBoolean(SPKey.TEEN_MODE, false);
        // Re-runs injectPPE whenever another part of the SDK posts a PPEInjectEvent.
        EventBus.getInstance().register(new BusListener() {
            @Override
            public void onBusEvent(QueueItem event) {
                if (event instanceof PPEInjectEvent) {
                    injectPPE();
                }
            }
        });
    }

    private static void reviseDisableABTest(boolean disableTest) {
        try {
            Reflector.on("com.alralin.business.media.init.MediaInitHelper").field("disableABTest").set(disableTest);
        } catch (Throwable throwable) {
        }
    }

    private static void reviseNewUser(boolean newUser, int aliveSec) {
        try {
            Reflector.on("com.alralin.business.media.init.MediaInitHelper").field("newUser").set(newUser);
            Reflector.on("com.alralin.business.media.init.MediaInitHelper").field("aliveSec").set(aliveSec);
        } catch (Throwable throwable) {
        }
    }

    private static void reviseDramaParams(int freeSet, int lockSet) {
        try {
            Reflector.on("com.alralin.business.drama.view.DramaTabFragment").field("freeSet").set(freeSet);
            Reflector.on("com.alralin.business.drama.view.DramaTabFragment").field("lockSet").set(lockSet);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Restores six switches through their setters, each of which persists its value. The final
     * empty edit is committed synchronously, and its boolean result is returned.
     */
    public static boolean reset() {
        setApiEncrypt(true);
        setHost("");
        setApiPPE(false);
        setWebviewDebug(false);
        setDrawDebugInfo(false);
        setApplogPrint(false);
        return sSp.edit().commit();
    }



    public static void setApiEncrypt(boolean apiEncrypt) {
        sApiEncrypt = apiEncrypt;
        sSp.edit().putBoolean(SPKey.API_ENCRYPT, sApiEncrypt).apply();
    }

    /**
     * Takes effect at once: the headers are rebuilt and handed to DPCave.
     */
    public static void setApiPPE(boolean enable) {
        sIsPPE = enable;
        sSp.edit().putBoolean(SPKey.API_PPE, sIsPPE).apply();
        injectPPE();
    }

    public static void setDisableABTest(boolean disableAbTest) {
        sIsDisableABTest = disableAbTest;
        sSp.edit().putBoolean(SPKey.DISABLE_ABTEST, disableAbTest).apply();

    }

    public static void setIsNewUser(boolean isNewUser) {
        sIsNewUser = isNewUser;
        sSp.edit().putBoolean(SPKey.NEW_USER, isNewUser).apply();
    }

    public static void setIsTeenMode(boolean isTeenMode) {
        sIsTeenMode = isTeenMode;
        sSp.edit().putBoolean(SPKey.TEEN_MODE, sIsTeenMode).apply();
    }

    public static void setAliveSec(int aliveSec) {
        sAliveSec = aliveSec;
        sSp.edit().putInt(SPKey.ALIVE_SEC, aliveSec).apply();
    }

    /**
     * Null or empty input is ignored. The entries are serialized into one JSON object; for
     * example, x-use-ppe=1 becomes {"x-use-ppe":"1"}. The new headers reach DPCave only on the
     * next injectPPE, through setApiPPE or a PPEInjectEvent.
     */
    public static void setApiPPEData(Map<String, String> ppeData) {
        if (ppeData == null || ppeData.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, String> entry : ppeData.entrySet()) {
                object.putOpt(entry.getKey(), entry.getValue());
            }
            String v = object.toString();
            sSp.edit().putString(SPKey.API_PPE_DATA, v).apply();
            sPPEDataJson = v;
        } catch (Throwable e) {

        }
    }

    /**
     * Stored only in preferences and read back by isXlFontStyle; no field mirrors this value.
     */
    public static void setXlFont(boolean isXlFont) {
        sSp.edit().putBoolean(SPKey.XL_FONT, isXlFont).apply();
    }

    public static boolean isXlFontStyle() {
        return sSp.getBoolean(SPKey.XL_FONT, false);
    }

    /**
     * Updates the field and DebugInfo.Bridge at once. The preference holds the encrypted form,
     * which init decrypts.
     */
    public static void setHost(String host) {
        sHost = host;
        DebugInfo.Bridge.setHost(host);
        sSp.edit().putString(SPKey.HOST, Caesar.encrypt(host)).apply();
    }

    public static void setWebviewDebug(boolean webviewDebug) {
        sWebviewDebug = webviewDebug;
        sSp.edit().putBoolean(SPKey.WEBVIEW_DEBUG, sWebviewDebug).apply();
    }

    public static void setOnlylive(boolean onlylive) {
        sOnlylive = onlylive;
        sSp.edit().putBoolean(SPKey.ONLYLIVE, sOnlylive).apply();
    }

    public static void setDrawDebugInfo(boolean drawDebugInfo) {
        sDrawDebugInfo = drawDebugInfo;
        sSp.edit().putBoolean(SPKey.DRAW_DEBUG_INFO, sDrawDebugInfo).apply();
    }

    public static void setApplogPrint(boolean applogPrint) {
        sApplogPrint = applogPrint;
        sSp.edit().putBoolean(SPKey.APPLOG_PRINT, sApplogPrint).apply();
    }

    public static String getDebugInfo() {
        String v = DPCave.getCave();
        // The string from DPCave.getCave() must hold at least 16 characters: the first 16 form the key
        // and the remainder is the Base64 ciphertext. A shorter string throws
        // StringIndexOutOfBoundsException.
        String key = v.substring(0, 16);
        String data = v.substring(16);
        // Returns null if decryption fails.
        return Caesar.decrypt(data, key);
    }

    /**
     * Always hands DPCave a fresh map: empty when PPE is off, and otherwise every saved pair whose
     * key and value are both non-empty.
     */
    public static void injectPPE() {
        Map<String, String> header = new HashMap<>();
        if (sIsPPE) {
            try {
                JSONObject object = new JSONObject(sPPEDataJson);
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = object.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        header.put(key,value);
                    }
                }
            } catch (Throwable e) {
                header.clear();
                header.putAll(sDefaultPPE);
            }
        }
        // sShowPPE is cleared and refilled rather than replaced, so references held elsewhere see
        // the update.
        if (sShowPPE != null) {
            sShowPPE.clear();
            sShowPPE.putAll(header);
        }
        DPCave.setCaveMap(header);
    }

    /**
     * Preference keys inside dp_test_only; renaming one loses the value saved under the old key.
     */
    private interface SPKey {
        String API_ENCRYPT = "a";
        String HOST = "b";
        String WEBVIEW_DEBUG = "c";
        String DRAW_DEBUG_INFO  = "d";
        String API_PPE = "e";
        String API_PPE_DATA = "e1";
        String APPLOG_PRINT = "f";
        String ONLYLIVE = "ONLYLIVE";
        String DISABLE_ABTEST = "f1";
        String NEW_USER = "f2";
        String ALIVE_SEC = "f3";
        String TEEN_MODE = "teen_mode";
        String XL_FONT = "mh";
    }

    /**
     * AES in ECB mode with PKCS5 padding, with the ciphertext carried as Base64 text. Every
     * failure, such as a key whose byte length is not a valid AES key length, is printed and
     * returns null instead of throwing.
     */
    private static class Caesar {
        private static final String sTransformation = "AES/ECB/PKCS5Padding";
        private static final String sAlgorithm = "AES";
        private static final String sCharset = "utf-8";
        private static final String DEFAULT_KEY = "YOUR_16_BYTE_KEY";

        public static String encrypt(String content) {
            return encrypt(content, DEFAULT_KEY);
        }

        public static String encrypt(String content, String key) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), sAlgorithm);
                Cipher cipher = Cipher.getInstance(sTransformation);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                return Base64.encodeToString(cipher.doFinal(content.getBytes(sCharset)), Base64.DEFAULT);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        public static String decrypt(String content) {
            return decrypt(content, DEFAULT_KEY);
        }

        public static String decrypt(String content, String key) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), sAlgorithm);
                Cipher cipher = Cipher.getInstance(sTransformation);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                // The content is Base64-decoded before decryption, the reverse of encrypt, which
                // encrypts UTF-8 bytes and then encodes them.
                byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
                return new String(decrypted);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
