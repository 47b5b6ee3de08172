/*
 * Loads an app-open ad, shows it from a host activity and checks the screen it starts. Showing
 * must start TTAppOpenAdTransActivity, whose decor view gets top padding equal to wmb.fcc(). When
 * the intent's full-screen extra is true, the padding is zero.
 */
package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdTransActivity;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.utils.wmb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Showing an app-open ad opens the translucent screen, padded under the status bar unless full screen. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenScreenTest {
    @Test
    public void shownAdOpensTheTranslucentScreenPaddedBelowTheStatusBar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener hand the loaded ad back to the test.
        final PAGAppOpenAd[] loaded = new PAGAppOpenAd[1];
        PAGAppOpenAd.loadAd("open_1", new PAGAppOpenRequest(), new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onAdLoaded(PAGAppOpenAd ad) {
                loaded[0] = ad;
            }
        });
        // The load answers through the main looper, so the ad is set only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loaded[0]);
        loaded[0].show(host);

        // Robolectric records the started activity without launching it, so the test builds the
        // screen from the recorded intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TTAppOpenAdTransActivity.class.getName(), started.getComponent().getClassName());
        TTAppOpenAdTransActivity screen = Robolectric.buildActivity(TTAppOpenAdTransActivity.class, started).setup().get();
        int expected = (int) wmb.fcc();
        // A positive value is needed, or the padded and unpadded cases could not be told apart.
        assertTrue(expected > 0);
        assertEquals(expected, screen.getWindow().getDecorView().getPaddingTop());

        // A copy of the same intent with only the full-screen extra added isolates the effect of
        // that one flag.
        Intent fullScreen = new Intent(started).putExtra(TTAppOpenAdActivity.EXTRA_FULL_SCREEN, true);
        TTAppOpenAdTransActivity full = Robolectric.buildActivity(TTAppOpenAdTransActivity.class, fullScreen).setup().get();
        assertEquals(0, full.getWindow().getDecorView().getPaddingTop());
    }
}
