/*
 * Starts the SDK, opens an "opendp" schema from a plain activity, and takes the intent it started.
 * That intent then builds the full-screen video activity, whose draw frame must hold a fragment. A
 * second test runs in a sandbox of its own and checks that back finishes that activity when it is
 * built without any intent.
 */
package reward;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.alralin.reward.api.RewardSDK;
import com.bytedance.alralin.reward.core.helper.DefaultDrawVideoFullScreenActivity;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the SDK init, a task page's "opendp" video link opens the full-screen draw video, which holds the content SDK's draw feed. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "reward.drawvideo")
public class DrawVideoTest {

    @Test
    public void videoLinkOpensTheFullScreenDrawFeed() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", nounsdk.NounStartTest.startSdk(app));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RewardSDK.INSTANCE.openSchema(page, "sslocal://opendp?type=1&task_key=video"));
        // getNextStartedActivity returns the intent the schema started, and its component names
        // the video activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultDrawVideoFullScreenActivity.class.getName(), intent.getComponent().getClassName());

        // Building with that same intent gives the video activity whatever extras the schema set.
        DefaultDrawVideoFullScreenActivity video = Robolectric.buildActivity(DefaultDrawVideoFullScreenActivity.class, intent).setup().get();
        nounsdk.NounStartTest.idle();
        assertNotNull(video.getSupportFragmentManager().findFragmentById(R.id.draw_style1_frame));
    }

    @Test
    @Config(instrumentedPackages = "reward.drawvideo.back") // a sandbox of its own: the content SDK is not started
    public void backClosesTheVideoPageOpenedBeforeTheSdkStarted() {
        // Built with no intent at all, unlike the first test.
        DefaultDrawVideoFullScreenActivity video = Robolectric.buildActivity(DefaultDrawVideoFullScreenActivity.class).setup().get();
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }
}
