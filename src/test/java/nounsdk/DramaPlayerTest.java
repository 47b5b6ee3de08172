package nounsdk;

import android.app.Activity;
import android.app.Application;

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity;
import com.alralin.nounsdk.core.base.DramaEnterHelper;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J-UI-4: a drama link opens the player on the asked episode of that drama. */
@RunWith(RobolectricTestRunner.class)
public class DramaPlayerTest {

    @Test
    public void dramaLinkOpensThePlayerOnTheAskedEpisode() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(host, "sslocal://noun/drama/detail?type=spec&drama_id=9001&drama_index=2&enter_from=push"));
        // the link hands the player its drama; the player is the Activity it starts
        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class).setup().get();
        NounStartTest.idle();

        assertEquals("第2集", ((android.widget.TextView) player.findViewById(R.id.drama_index_hint)).getText().toString());
        assertTrue(StartTexts.of(player.findViewById(R.id.drama_detail_container)).contains("The Lantern Keeper · 第2集（共24集）"));
    }
}
