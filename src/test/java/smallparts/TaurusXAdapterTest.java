/*
 * Drives a mediation adapter, created by reflection from its class name, through the PAGMAdapter
 * interface: initialize, bidding token, and loading and showing banner, native, interstitial and
 * rewarded ads. Every callback appends a short string to one shared log, so each test asserts the
 * exact order. setUp nulls the network SDK's static appId so each test starts uninitialized. Other
 * tests cover asset availability at load time, a banner load without an activity, a repeated
 * initialize, and init validation with privacy flags.
 */
package smallparts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbConfiguration;
import com.taurusx.tax.api.TaurusXAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The TaurusX mediation adapter, with the mediation framework's part as a short example: it loads the adapter by class
 * name, initializes it, asks for a bidding token, then loads and shows each of the four formats.
 */
@RunWith(RobolectricTestRunner.class)
public class TaurusXAdapterTest {
    /**
     * The fully qualified name that Class.forName resolves in setUp; a wrong name fails every test
     * there.
     */
    private static final String ADAPTER = "com.bytedance.sdk.openadsdk.mediation.adapter.taurusx.TaurusXMediationAdapter";
    private final List<String> log = new ArrayList<>();
    private Activity activity;
    private PAGMAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // the mediation framework loads the adapter by its class name
        Class<?> c = Class.forName(ADAPTER);
        adapter = (PAGMAdapter) c.getDeclaredConstructor().newInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the network SDK starts uninitialized in each test
        java.lang.reflect.Field appId = TaurusXAds.class.getDeclaredField("appId");
        appId.setAccessible(true);
        // Both arguments are null: the first because the field is static, the second as the
        // cleared value.
        appId.set(null, null);
    }

    /**
     * Builds the one-entry server parameter Bundle that each configuration takes, such as app_id
     * for init or adn_slot_id for a slot.
     */
    private Bundle params(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Failure entries carry only the error code, which initRulesAndPrivacyFlags checks for each
     * bad input.
     */
    private final PAGMInitializationCompleteCallback init = new PAGMInitializationCompleteCallback() {
        @Override
        public void onInitializationSucceeded() {
            log.add("init ok");
        }

        @Override
        public void onInitializationFailed(PAGMErrorModel error) {
            log.add("init fail " + error.getCode());
        }
    };

    private final PAGMRtbCallback token = new PAGMRtbCallback() {
        @Override
        public void onSuccess(String t) {
            // Logs whether the token is non-empty rather than its value, so the assert does not
            // depend on the token text.
            log.add("token " + !t.isEmpty());
        }

        @Override
        public void onFailure(PAGMErrorModel error) {
            log.add("token fail " + error.getCode());
        }
    };

    /**
     * One instance serves as the callback for all four formats. It implements the reward callback,
     * which the banner, native and interstitial ads also accept through setAdCallback.
     */
    private class Events implements PAGMRewardAdCallback {
        @Override
        public void onAdShowed() {
            log.add("showed");
        }

        @Override
        public void onAdClicked() {
            log.add("clicked");
        }

        @Override
        public void onAdDismissed() {
            log.add("dismissed");
        }

        @Override
        public void onAdShowFailed(PAGMErrorModel error) {
            log.add("show failed");
        }

        @Override
        public void onAdReturnRevenue(Map<String, Object> revenue) {
            log.add("revenue");
        }

        @Override
        public void onUserEarnedReward(PAGMRewardItem item) {
            // Logs the reward amount, which the rewarded ad reports as 1.
            log.add("reward " + item.getAmount());
        }

        @Override
        public void onUserEarnedRewardFail(PAGMErrorModel error) {
            log.add("reward fail");
        }
    }

    /**
     * Collects loaded ads into the caller's list so the test can reach them after the idle;
     * failures go to the shared log with their code. Without an idle, or after a failure, the list
     * stays empty and get(0) throws.
     */
    private <T> PAGMAdLoadCallback<T> loader(final List<T> into) {
        return new PAGMAdLoadCallback<T>() {
            @Override
            public void onSuccess(T ad) {
                into.add(ad);
            }

            @Override
            public void onFailure(PAGMErrorModel error) {
                log.add("load fail " + error.getCode());
            }
        };
    }

    @Test
    public void initTokenLoadAndShowEachFormat() {
        adapter.initialize(new PAGMInitConfiguration(activity, params("app_id", "tx-app")), init);
        adapter.getBiddingToken(new PAGMRtbConfiguration(activity, params("adn_slot_id", "slot")), token);
        // Init answers without an idle, as aSecondInitializeIsAnsweredToo shows; the idle runs any
        // posted work before both answers are checked.
        idle();
        assertEquals(List.of("init ok", "token true"), log);
        log.clear();
        Events events = new Events();

        List<PAGMBannerAd> banners = new ArrayList<>();
        // A 300 by 250 banner. Its view's minimum width is later checked as 300 times the display
        // density, so at density 2.0 it is 600 px.
        adapter.loadBannerAd(new PAGMBannerAdConfiguration(activity, params("adn_slot_id", "b"), null,
                new PAGMBannerSize(300, 250)), loader(banners));
        idle();
        banners.get(0).setAdCallback(events);
        // Attaching the banner view to the activity is what yields its show and revenue entries in
        // the final log.
        activity.setContentView(banners.get(0).getBannerView());
        idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), banners.get(0).getBannerView().getMinimumWidth());

        List<PAGMNativeAd> natives = new ArrayList<>();
        adapter.loadNativeAd(new PAGMNativeAdConfiguration(activity, params("adn_slot_id", "n"), null), loader(natives));
        idle();
        natives.get(0).setAdCallback(events);
        FrameLayout container = new FrameLayout(activity);
        // After registering the container, the native ad's impression events follow once the
        // looper is idled.
        natives.get(0).registerViewForInteraction(new PAGMViewBinder(container, new ImageView(activity)),
                Collections.singletonList(container));
        idle();
        // Slot n yields the title "Ad n", here and in the next test.
        assertEquals("Ad n", natives.get(0).getTitle());

        List<PAGMInterstitialAd> interstitials = new ArrayList<>();
        adapter.loadInterstitialAd(new PAGMInterstitialAdConfiguration(activity, params("adn_slot_id", "i"), null),
                loader(interstitials));
        idle();
        interstitials.get(0).setAdCallback(events);
        // The second showAd argument may be null.
        interstitials.get(0).showAd(activity, null);
        idle();

        List<PAGMRewardAd> rewards = new ArrayList<>();
        // The reward configuration takes a bid string as its third argument, where the other
        // formats pass null.
        adapter.loadRewardAd(new PAGMRewardAdConfiguration(activity, params("adn_slot_id", "r"), "bid"), loader(rewards));
        idle();
        rewards.get(0).setAdCallback(events);
        rewards.get(0).showAd(activity, null);
        idle();

        // Only show-side events reach the log, because loaded ads go into the lists. Each format
        // shows and then reports revenue, the full-screen formats add dismissed, and the rewarded
        // ad reports an amount of 1 before its dismissal.
        assertEquals(List.of("showed", "revenue", // banner attached
                "showed", "revenue", // native impression
                "showed", "revenue", "dismissed", // interstitial
                "showed", "revenue", "reward 1", "dismissed"), log);
    }

    @Test
    public void aLoadedNativeAdHasItsAssetsWhenTheHostHearsOfIt() {
        adapter.initialize(new PAGMInitConfiguration(activity, params("app_id", "tx-app")), init);
        adapter.loadNativeAd(new PAGMNativeAdConfiguration(activity, params("adn_slot_id", "n"), null),
                new PAGMAdLoadCallback<PAGMNativeAd>() {
                    @Override
                    public void onSuccess(PAGMNativeAd ad) {
                        // Title and media view are read inside onSuccess itself, so both must
                        // already be set when the host is told the ad loaded.
                        log.add(ad.getTitle() + " " + (ad.getMediaView() != null));
                    }

                    @Override
                    public void onFailure(PAGMErrorModel error) {
                        log.add("load fail " + error.getCode());
                    }
                });
        idle();
        assertEquals(List.of("init ok", "Ad n true"), log);
    }

    @Test
    public void aBannerLoadWithoutAnActivityFails() {
        // The application context, not an activity, makes the banner load fail at once with code
        // 3, with no idle needed.
        adapter.loadBannerAd(new PAGMBannerAdConfiguration(activity.getApplication(), params("adn_slot_id", "b"), null,
                new PAGMBannerSize(320, 50)), loader(new ArrayList<PAGMBannerAd>()));
        assertEquals(List.of("load fail 3"), log);
    }

    @Test
    public void aSecondInitializeIsAnsweredToo() {
        PAGMInitConfiguration config = new PAGMInitConfiguration(activity, params("app_id", "tx-app"));
        adapter.initialize(config, init);
        // Repeating initialize with the same config answers again, and both answers arrive without
        // an idle.
        adapter.initialize(config, init);
        assertEquals(List.of("init ok", "init ok"), log);
    }

    @Test
    public void initRulesAndPrivacyFlags() {
        // Asked before any initialize, the token request fails with code 2.
        adapter.getBiddingToken(new PAGMRtbConfiguration(activity, params("adn_slot_id", "slot")), token);
        // An empty app id fails init with code 0, and a null context fails it with code 1.
        adapter.initialize(new PAGMInitConfiguration(activity, params("app_id", "")), init);
        adapter.initialize(new PAGMInitConfiguration(null, params("app_id", "tx-app")), init);
        PAGMInitConfiguration config = new PAGMInitConfiguration(activity, params("app_id", "tx-app"));
        // The three privacy values in order; the asserts below show how each one reaches the
        // network SDK's statics.
        config.setPrivacy(0, 1, 2);
        adapter.initialize(config, init);
        assertEquals(List.of("token fail 2", "init fail 0", "init fail 1", "init ok"), log);
        // consent 0 is sent as 1; do-not-sell passes through; a child flag of 2 is not sent
        assertEquals(1, TaurusXAds.getGDPRDataCollection());
        assertEquals(1, TaurusXAds.getCCPADoNotSell());
        assertEquals(-1, TaurusXAds.getCOPPAIsAgeRestrictedUser());
        // A successful initialize also sets the SDK's channel string.
        assertEquals("Pangle", TaurusXAds.getChannel());
    }
}
