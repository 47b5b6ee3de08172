/*
 * Sets up each ad test: startAds points every host at the replacement server, gives an activity a
 * FrameLayout as ad container, and resets the static show state of the interstitial, open and
 * reward ads. Tests pass builders through request so every ad reports to the two recording
 * listeners. They then call load, which runs AdsExample.load and blocks in await until the
 * callback sets ad and adNet or sets noAd. events keeps "loaded", "load:CODE", "showed",
 * "show:CODE" and "hide:MODEL" entries in the order they arrive.
 */
package weldero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseAd;
import io.weldero.mobile.ads.base.BaseInterstitialAd;
import io.weldero.mobile.ads.base.BaseOpenAd;
import io.weldero.mobile.ads.base.BaseReward;
import io.weldero.mobile.ads.interfaces.AdLoaderListener;
import io.weldero.mobile.ads.interfaces.AdShowedListener;
import io.weldero.mobile.ads.model.AdFormat;
import io.weldero.mobile.ads.model.AdNet;
import io.weldero.mobile.ads.model.ErrorCode;
import io.weldero.mobile.ads.model.NetType;
import io.weldero.mobile.ads.model.RewardModel;
import io.weldero.mobile.ads.task.AdNetListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** An activity with an ad container, listeners that record what they hear, and the example's load. */
abstract class AdTestBase {
    Activity activity;
    FrameLayout container;
    /**
     * Never cleared by load; a test that loads several times clears it itself.
     */
    final List<String> events = new ArrayList<>();
    BaseAd ad;
    AdNet adNet;
    boolean noAd;

    final AdLoaderListener loaderListener = new AdLoaderListener() {
        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onError(ErrorCode errorCode) {
            events.add("load:" + errorCode);
        }
    };

    final AdShowedListener showedListener = new AdShowedListener() {
        @Override
        public void onAdShowed() {
            events.add("showed");
        }

        @Override
        public void onError(ErrorCode errorCode) {
            events.add("show:" + errorCode);
        }

        @Override
        public void onAdHide(RewardModel rewardModel) {
            events.add("hide:" + rewardModel);
        }
    };

    @Before
    public void startAds() {
        start.Hosts.point(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // These are static fields on the ad classes, so they are set to a known start before each
        // test rather than left as an earlier test left them.
        BaseInterstitialAd.timeShowAd = -1;
        BaseInterstitialAd.isAdShowed = false;
        BaseOpenAd.timeShowAd = -1;
        BaseOpenAd.isAdShowed = false;
        BaseReward.timeShowAd = -1;
        BaseReward.isAdShowed = false;
    }

    <B extends AdRequest.Builder> B request(B builder) {
        // Returns the same builder under its own subtype, so a BannerAdRequest.Builder can still
        // be built as one.
        builder.setView(container).setAdLoaderListener(loaderListener).setAdShowedListener(showedListener);
        return builder;
    }

    /** The example's load; returns once the ad is made and every answer of the ad SDK has run. */
    void load(AdFormat format, NetType net, AdRequest request, boolean show) {
        // Cleared first so await cannot stop on the answer of an earlier load.
        ad = null;
        adNet = null;
        noAd = false;
        AdsExample.load(format, net, request, show, new AdNetListener.Callback() {
            @Override
            public void onAd(BaseAd made, AdNet placement) {
                ad = made;
                adNet = placement;
            }

            @Override
            public void onError() {
                noAd = true;
            }
        });
        await(() -> ad != null || noAd);
        // One more pass of the main looper, so posts queued after the callback, such as the show
        // and the listener calls, run before the test asserts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 5 ms for up to 10 seconds, running the main looper each round so posted answers
     * get delivered, and fails the test after that; a condition already true returns at once
     * without idling.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
