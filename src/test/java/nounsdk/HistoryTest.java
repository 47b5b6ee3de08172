/*
 * Checks drama watch history kept by the SDK. The first test opens NounDramaHistoryActivity after
 * startup and reads every text in its window. Each watched drama must appear as
 * "title：看到第N集（共M集）". The second test feeds NounDramaManager a locally saved drama and then a
 * batch holding an older copy of the same id plus a new one. The new one must still get a history
 * item.
 */
package nounsdk;

import android.app.Application;

import com.alralin.nounsdk.core.NounDramaManager;
import com.alralin.nounsdk.core.activity.NounDramaHistoryActivity;
import com.bytedance.sdk.dp.DPDrama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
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
        // StartTexts.of reads the views as they stand, so pending work is run first.
        NounStartTest.idle();
        java.util.List<String> texts = StartTexts.of(history.getWindow().getDecorView());
        // contains compares whole strings, so the full-width colon and parentheses must match
        // exactly.
        assertTrue(texts.toString(), texts.contains("The Quiet Heir：看到第7集（共40集）"));
        assertTrue(texts.toString(), texts.contains("The Lantern Keeper：看到第3集（共24集）"));
    }

    @Test
    public void aDramaWatchedSinceTheServerListDoesNotStopTheRestBeingSaved() {
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(RuntimeEnvironment.getApplication()));
        DPDrama watched = new DPDrama().id(7001L);
        // The local save has time 200. The listed copy of id 7001 has time 100, so it is older.
        // The other drama has time 150.
        watched.actionTime = 200;
        NounDramaManager.INSTANCE.saveDrama(watched);
        DPDrama listed = new DPDrama().id(7001L); // the server's older entry of the same drama
        listed.actionTime = 100;
        DPDrama next = new DPDrama().id(7002L);
        next.actionTime = 150;
        NounDramaManager.INSTANCE.saveDramas(Arrays.asList(listed, next));
        // Passes only if the stale duplicate of 7001 did not abort saving 7002, the entry after it
        // in the batch.
        assertNotNull(NounDramaManager.INSTANCE.getHistoryItem(next));
    }
}
