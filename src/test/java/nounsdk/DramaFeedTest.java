package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's recommend tab (the secondary widget) holds the content SDK's draw feed of dramas:
 * each page shows its drama's title and episode, and its enter control opens the player on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.dramafeed") // a sandbox of its own: the player starts from the first app context the SDK keeps
public class DramaFeedTest {

    @Test
    public void recommendTabShowsDramasAndTheirEnterOpensThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Screens.home("push_page").get();
        View feed = home.findViewById(R.id.noun_drama_feed_container);

        // the server's most watched drama comes first, at the episode its watch history has reached
        List<String> texts = StartTexts.of(feed);
        assertTrue(texts.toString(), texts.contains("The Quiet Heir · 第7集（共40集）"));
        feed.findViewById(R.id.ttdp_draw_item_drama_enter).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NounDramaDetailActivity.class.getName(), started.getComponent().getClassName());
        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class, started).setup().get();
        NounStartTest.idle();
        assertEquals("第7集", ((TextView) player.findViewById(R.id.drama_index_hint)).getText().toString());
        assertTrue(StartTexts.of(player.findViewById(R.id.drama_detail_container)).contains("The Quiet Heir · 第7集（共40集）"));
    }
}
