package nounsdk;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.lifecycle.WidgetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J-UI-3: home's recommend tab (the secondary widget) holds the content SDK's draw feed, whose
 * pages show the items the server's feed answers for the draw category.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaFeedTest {

    @Test
    public void recommendTabShowsTheServersFeed() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = WidgetFactory.INSTANCE.createSecondaryWidget().getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        NounStartTest.idle();

        assertNotNull(feed.getChildFragmentManager().findFragmentById(R.id.noun_drama_feed_container));
        List<String> texts = StartTexts.of(host.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Lanterns float down the river"));
        assertTrue(texts.toString(), texts.contains("@River Reels"));
    }
}
