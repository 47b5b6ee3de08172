package nounsdk;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.lifecycle.WidgetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J-UI-3: home's recommend tab (the secondary widget) holds the content SDK's drama feed. */
@RunWith(RobolectricTestRunner.class)
public class DramaFeedTest {

    @Test
    public void recommendTabHoldsTheDramaFeed() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = WidgetFactory.INSTANCE.createSecondaryWidget().getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        NounStartTest.idle();

        assertNotNull(feed.getChildFragmentManager().findFragmentById(R.id.noun_drama_feed_container));
        assertTrue(((ViewGroup) host.findViewById(R.id.noun_drama_feed_container)).getChildCount() > 0);
    }
}
