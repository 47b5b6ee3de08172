package reward;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.bytedance.alralin.reward.core.redpackage.pendant.AlralinRedView;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * After the SDK init the red view asks the task service for the float pendant and shows
 * the one it hands on, the placeholder pendant, which keeps showing and takes no tap, page or tips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "reward.redpendant.ownsandbox") // the SDK start's static state stays out of the other tests
public class RedPendantTest {

    @Test
    public void redViewShowsTheServicesFloatPendant() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", nounsdk.NounStartTest.startSdk(app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlralinRedView redView = new AlralinRedView(activity);
        activity.setContentView(redView);

        redView.showPendant("draw");
        redView.showPendant("draw");
        assertEquals("a repeated show leaves one pendant", 1, redView.getChildCount());
        IFloatPendantView pendant = redView.getPendantView();
        View shown = redView.getChildAt(0);
        assertSame(pendant, shown);
        assertTrue(shown.isShown());

        redView.showTips("tips", 3000L);
        redView.setProgress(0.5f);
        pendant.setVisibility(View.GONE);
        assertTrue("the placeholder keeps its visibility", shown.isShown());
        assertFalse("the placeholder takes no tap", shown.performClick());
        assertNull(redView.getPage());
    }
}
