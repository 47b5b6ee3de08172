/*
 * Exercises an ad network adapter created by class name, with its ids supplied through
 * OnlineConfig under the platform type of each format. One shared request and one show listener
 * append each callback to a single log, so each test asserts the exact order. setUp builds a fresh
 * activity and adapter; clearConfig writes null to every key the tests use, for every platform
 * type, after each test. The tests cover init, load and show of both formats, init failures when
 * ids are missing, and privacy settings reaching the SDK on each load.
 */
package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertLoadRequest;
import com.drateno.advert.AdvertShowListener;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.advert.onlineconfig.OnlineConfig.PlatformType;
import com.drateno.sdk.kit.PrivacySettings;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mintegral adapter, with the framework's part as a short example: the framework loads the adapter by class
 * name, configures it online, then inits, loads and shows each format.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest {
    /**
     * Platform suffix: it completes the adapter's class name and appears in every success entry as
     * the platform name.
     */
    private static final String P = "mintegral_gp";
    private final List<String> log = new ArrayList<>();
    private Activity activity;
    private AdvertAdapter adapter;

    /**
     * Success logs ok plus the platform name. Failure logs the kind and the message but not the
     * code, so the asserts depend on the message text.
     */
    private final AdvertLoadRequest request = new AdvertLoadRequest() {
        @Override
        public void onSuccess(String platformName) {
            log.add("ok " + platformName);
        }

        @Override
        public void onFailure(int kind, int code, String message, String platformName) {
            log.add("fail " + kind + " " + message);
        }
    };

    /**
     * Show events are logged by their numeric code only, without the platform name.
     */
    private final AdvertShowListener show = new AdvertShowListener() {
        @Override
        public void onEvent(int event, String platformName) {
            log.add("event " + event);
        }

        @Override
        public void onShowFailed(int code, String message, String platformName) {
            log.add("show failed " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The class name is the fixed prefix plus P; a wrong P fails setUp with
        // ClassNotFoundException.
        adapter = (AdvertAdapter) Class.forName("com.drateno.advert.adapter.AdvertAdapter" + P)
                .getDeclaredConstructor().newInstance();
    }

    @After
    public void clearConfig() {
        // Clears all six keys under every platform type by writing null, including keys a test
        // never set.
        for (PlatformType t : PlatformType.values()) {
            for (String k : new String[]{"appid", "appkey", "interstitialUnitId", "interstitialPlacementId",
                    "rewardUnitId", "rewardPlacementId"}) {
                put(t, k, null);
            }
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void put(PlatformType type, String key, String value) {
        // Each key is stored under the given platform type and P, with a fixed prefix before it.
        // For example, put(t, "appid", v) writes the prefix followed by appid.
        OnlineConfig.put(type, P, "ad_mintegral_gp_" + key, value);
    }

    /** The app and rewarded video ids in the video config; the SDK and the rewarded video inited. */
    private void initRewardVideo() {
        put(PlatformType.Platform_VideoAd, "appid", "1001");
        put(PlatformType.Platform_VideoAd, "appkey", "key");
        put(PlatformType.Platform_VideoAd, "rewardUnitId", "ru");
        put(PlatformType.Platform_VideoAd, "rewardPlacementId", "rp");
        // Each init call reports once through request, so after this helper the log holds two
        // entries.
        adapter.initSdk(activity, request);
        adapter.initRewardVideo(activity, request);
    }

    @Test
    public void initLoadAndShowBothFormats() {
        initRewardVideo();
        put(PlatformType.Platform_InterstitialAd, "interstitialUnitId", "iu");
        put(PlatformType.Platform_InterstitialAd, "interstitialPlacementId", "ip");
        adapter.initInterstitialVideo(activity, request);
        // Three successes, one each for the SDK, the rewarded video and the interstitial init.
        assertEquals(List.of("ok " + P, "ok " + P, "ok " + P), log);
        log.clear();

        adapter.loadRewardVideo(activity, request);
        idle();
        // The load completes only after the idle, so readiness is checked after it.
        assertTrue(adapter.isRewardVideoReady(activity));
        adapter.showRewardVideo(activity, show);
        idle();
        // shown, completed, closed
        assertEquals(List.of("ok " + P, "event 4", "event 5", "event 0"), log);
        log.clear();

        adapter.loadInterstitialVideo(activity, request);
        idle();
        adapter.showInterstitialVideo(activity, show);
        idle();
        // the interstitial passes no completion on
        assertEquals(List.of("ok " + P, "event 4", "event 0"), log);
    }

    @Test
    public void missingIdsFailWithTheConfigKind() {
        // only the app id in the video config: no fallback to the interstitial config
        put(PlatformType.Platform_VideoAd, "appid", "1001");
        // The interstitial config has an app id, a key and a unit id, but no placement id.
        put(PlatformType.Platform_InterstitialAd, "appid", "1001");
        put(PlatformType.Platform_InterstitialAd, "appkey", "key");
        adapter.initSdk(activity, request);
        adapter.initRewardVideo(activity, request);
        put(PlatformType.Platform_InterstitialAd, "interstitialUnitId", "iu");
        adapter.initInterstitialVideo(activity, request);
        // initSdk fails with kind 5 and no message text. The reward init fails naming videoUnitId,
        // and the interstitial init fails naming interPlacementId, both with the same kind.
        assertEquals(List.of("fail 5 ", "fail 5 videoUnitId is null", "fail 5 interPlacementId is null"), log);
        assertFalse(adapter.isInterstitialVideoInitialized());
    }

    @Test
    public void privacyReachesTheSdkBeforeEachLoad() {
        initRewardVideo();

        // The asserts read the SDK's state after loadRewardVideo, since the settings are passed on
        // at load time.
        adapter.setPrivacy(new PrivacySettings(true, false, true), activity);
        adapter.loadRewardVideo(activity, request);
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        assertEquals(1, sdk.getConsentStatus());
        assertTrue(sdk.getDoNotTrackStatus());

        adapter.setPrivacy(new PrivacySettings(false, false, false), activity);
        adapter.loadRewardVideo(activity, request);
        // With every flag false, the consent status drops to 0.
        assertEquals(0, sdk.getConsentStatus());
        // do-not-track is only ever set on an opt-out, never cleared
        assertTrue(sdk.getDoNotTrackStatus());
    }
}
