/*
 * Drives three loaders against the ad SDK and checks, as ordered lists of recorded event strings,
 * what reaches the callbacks: native, express, splash, full-screen and banner ads. Result records
 * load outcomes, Interaction records show, click, close and error. Screen records the full-screen
 * callbacks. Most tests build a set-up activity, load, call idle() from RewardStart so pending
 * work runs, and only then read the events. Later loads of the same code id show whether the
 * loader kept the ad in its cache or has to ask the SDK again.
 */
package reward;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.alralin.ad.AdInteractionCallback;
import com.bytedance.alralin.ad.AdResultCallback;
import com.bytedance.alralin.ad.FeedDislikeCallback;
import com.bytedance.alralin.ad.MediationAdLoader;
import com.bytedance.alralin.ad.MediationAdLoader2;
import com.bytedance.alralin.ad.TtAdLoader;
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd;
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reward.RewardStart.idle;

/** The ad loaders answer through the ad SDK's callbacks; their own caching decides the rest. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Records a load outcome: "state:" with whether the answer came from the loader's cache, or
     * "error:" with the code only; the message is dropped.
     */
    static final class Result implements AdResultCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStateChanged(boolean hitCache) {
            events.add("state:" + hitCache);
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error:" + code);
        }
    }

    /** Records which of the interaction callbacks an ad reports, in order. */
    static class Interaction implements AdInteractionCallback {
        final List<String> events = new ArrayList<>();

        public void onShow() {
            events.add("show");
        }

        public void onClick() {
            events.add("click");
        }

        /**
         * Records nothing, since it is how an ad hands its view over; tests that need the view
         * override it.
         */
        public void onTouch(View view, float x, float y) {
        }

        public void onClose() {
            events.add("close");
        }

        public void onError(int code, String msg) {
            events.add("error:" + code);
        }
    }

    @Test
    public void nativeAdIsLoadedOnceCachedAndShownOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdLoader2 loader = new MediationAdLoader2(activity);
        Result first = new Result();
        Result waiting = new Result();
        loader.loadNativeAd2("rit_native", 360, 0, Collections.emptyMap(), true, first, activity);
        // a caller arriving while the load runs waits for it instead of starting another
        loader.loadNativeAd2("rit_native", 360, 0, Collections.emptyMap(), true, waiting, activity);
        idle();
        assertEquals(Collections.singletonList("state:false"), first.events);
        assertEquals(Collections.singletonList("state:false"), waiting.events);

        Result again = new Result();
        loader.loadNativeAd2("rit_native", 360, 0, Collections.emptyMap(), true, again, activity);
        // No idle() before this check: the cached answer must arrive within the loadNativeAd2 call
        // itself.
        assertEquals(Collections.singletonList("state:true"), again.events);

        List<View> shown = new ArrayList<>();
        AdInteractionCallback show = new AdInteractionCallback() {
            public void onShow() { }
            public void onClick() { }
            public void onTouch(View view, float x, float y) {
                shown.add(view);
            }
            public void onClose() { }
            public void onError(int code, String msg) { }
        };
        // showAd hands the ad's view through onTouch; the view should be a FrameLayout that
        // already has children, the rendered ad.
        loader.showAd(activity, show);
        idle();
        assertEquals(1, shown.size());
        assertTrue(((FrameLayout) shown.get(0)).getChildCount() > 0);

        // the shown ad is used up: the next load asks the SDK again
        Result afterShow = new Result();
        loader.loadNativeAd2("rit_native", 360, 0, Collections.emptyMap(), true, afterShow, activity);
        idle();
        assertEquals(Collections.singletonList("state:false"), afterShow.events);
    }

    @Test
    public void nativeAdShownReportsItsShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdLoader2 loader = new MediationAdLoader2(activity);
        loader.loadNativeAd2("rit_native", 360, 0, Collections.emptyMap(), true, new Result(), activity);
        idle();
        Interaction shown = new Interaction();
        loader.showAd(activity, shown);
        idle();
        // Only "show" is expected: showing reports no click, close or error on its own.
        assertEquals(Collections.singletonList("show"), shown.events);
    }

    @Test
    public void feedAdDislikeReportsAClose() {
        Interaction disliked = new Interaction();
        // A dislike choice (index 0, with its reason text) reaches the wrapped Interaction as
        // onClose, recorded as "close".
        new FeedDislikeCallback(disliked).onSelected(0, "not interested", false);
        assertEquals(Collections.singletonList("close"), disliked.events);
    }

    @Test
    public void nativeAdWithoutCodeIdFailsEveryWaitingCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdLoader2 loader = new MediationAdLoader2(activity);
        Result a = new Result();
        Result b = new Result();
        loader.loadNativeAd2("", 360, 0, Collections.emptyMap(), true, a, activity);
        loader.loadNativeAd2("", 360, 0, Collections.emptyMap(), true, b, activity);
        idle();
        assertEquals(1, a.events.size());
        assertTrue(a.events.get(0), a.events.get(0).startsWith("error:"));
        assertEquals(a.events, b.events);
    }

    @Test
    public void splashAdShowsThenClosesWhenItsTimeIsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdLoader2 loader = new MediationAdLoader2(activity);
        // A one-element array lets the anonymous load callback hand out the ad, because locals it
        // captures must be effectively final.
        ISplashAd[] loaded = new ISplashAd[1];
        loader.loadSplashAd2(activity, "rit_splash", Collections.emptyMap(), 3000, 1080, 1920,
                new ISplashAdLoadCallback() {
                    public void onLoadSuccess(ISplashAd ad) {
                        loaded[0] = ad;
                    }
                    public void onLoadFail(int code) { }
                    public void onTimeout() { }
                });
        idle();
        assertNotNull(loaded[0]);
        List<String> events = new ArrayList<>();
        loaded[0].setListener(new ISplashAdShowCallback() {
            public void onShow() {
                events.add("show");
            }
            public void onClose(ISplashAdShowCallback.CloseType type) {
                events.add("close:" + type);
            }
            public void onClick() {
                events.add("click");
            }
        });
        loaded[0].show(activity);
        // Four seconds of main-looper time pass after show(). Without them, only "show" would be
        // recorded. The expected list is exactly show, then close with type OVER, and no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(java.util.Arrays.asList("show", "close:OVER"), events);
    }

    /**
     * Records the full-screen ad's callbacks in order; for a failure only its code is kept.
     */
    static final class Screen implements IScreenAdCallback {
        final List<String> events = new ArrayList<>();

        public void onLoadSuccess() {
            events.add("loaded");
        }

        public void onFail(int code, String msg) {
            events.add("fail:" + code);
        }

        public void onAdShow() {
            events.add("show");
        }

        public void onAdClose() {
            events.add("close");
        }
    }

    @Test
    public void fullScreenAdIsShownOnLoadUnlessTheHostIsGone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtAdLoader loader = new TtAdLoader(activity);
        Screen screen = new Screen();
        loader.loadScreenAd(activity, "rit_full", Collections.emptyMap(), screen);
        idle();
        // One idle yields "loaded", "show" and "close", so the loader shows the ad as soon as it
        // loads, with no separate show call.
        assertEquals(java.util.Arrays.asList("loaded", "show", "close"), screen.events);

        // the host finished while the ad was loading: it is not shown
        Screen late = new Screen();
        loader.loadScreenAd(activity, "rit_full", Collections.emptyMap(), late);
        // finish() runs after the load starts but before idle(), so the load completes for a
        // finishing activity. Then only "fail:82003" may be recorded, with no "loaded" or "show".
        activity.finish();
        idle();
        assertEquals(Collections.singletonList("fail:82003"), late.events);
    }

    @Test
    public void expressAdTellsItsShowAndClickByTheirOwnNamesAndIsUsedUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtAdLoader loader = new TtAdLoader(activity);
        loader.loadNativeAd2("rit_express", 360, 0, Collections.emptyMap(), true, new Result(), activity);
        idle();
        // The view is put into the content frame so the performClick below reaches it.
        Interaction express = new Interaction() {
            @Override
            public void onTouch(View view, float x, float y) {
                ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
            }
        };
        loader.showAd(activity, express);
        idle();
        ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(java.util.Arrays.asList("show", "click"), express.events);

        // the shown ad is used up: the next load asks the SDK again
        Result again = new Result();
        loader.loadNativeAd2("rit_express", 360, 0, Collections.emptyMap(), true, again, activity);
        idle();
        assertEquals(Collections.singletonList("state:false"), again.events);
    }

    @Test
    public void bannerRendersIntoAViewTheHostPlaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAdLoader loader = new MediationAdLoader(activity);
        List<View> views = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // The single "scene" entry is passed as the extra parameters of the banner load.
        loader.loadBannerAd(activity, "rit_banner", Collections.singletonMap("scene", "home"), new IBannerAdCallback() {
            public void onRenderSuccess(View view) {
                views.add(view);
            }
            public void onRenderFail(int code) {
                events.add("renderFail:" + code);
            }
            public void onLoadFail(int code, String msg) {
                events.add("loadFail:" + code);
            }
            public void onLoadSuccess() {
            }
            public void onDislikeSelect() {
                events.add("dislike");
            }
        });
        idle();
        // No load failure, render failure or dislike may be recorded, and exactly one rendered
        // view must arrive.
        assertEquals(Collections.emptyList(), events);
        assertEquals(1, views.size());
    }
}
