package nounsdk;

import android.app.Application;

import com.alralin.nounsdk.core.activity.NounDramaHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The history page (the centre's "more") lists the watched dramas with the episode reached. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyShowsTheWatchedDramas() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Screens.newContentToken(); // the device's watch history, whatever an earlier test cleared
        NounDramaHistoryActivity history = Robolectric.buildActivity(NounDramaHistoryActivity.class).setup().get();
        NounStartTest.idle();
        java.util.List<String> texts = StartTexts.of(history.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("The Quiet Heir：看到第7集（共40集）"));
        assertTrue(texts.toString(), texts.contains("The Lantern Keeper：看到第3集（共24集）"));
    }
}
