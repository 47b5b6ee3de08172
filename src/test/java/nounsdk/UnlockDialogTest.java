package nounsdk;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity;
import com.alralin.nounsdk.core.base.DramaEnterHelper;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPDrama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player's episode panel marks the episodes past the unlocked ones as locked, and a tap
 * on a far locked episode turns to the next one to unlock instead, which waits for its unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockDialogTest {

    @Test
    public void panelLocksTheLaterEpisodesAndStopsAtTheNextToUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        DPDrama drama = new DPDrama();
        drama.id = 9001;
        drama.title = "The Lantern Keeper";
        drama.total = 24;
        drama.index = 1;
        DramaEnterHelper.INSTANCE.openDramaDetail(drama, "category_feed", "family");
        NounDramaDetailActivity player = Robolectric.buildActivity(NounDramaDetailActivity.class).setup().get();
        NounStartTest.idle();

        player.findViewById(R.id.drama_open_mix_btn).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        List<String> cells = StartTexts.of(panel.getWindow().getDecorView());
        assertEquals(24, cells.size());
        // the episodes up to the unlocked ones are plain, every later one is locked
        int firstLocked = 1;
        while (cells.get(firstLocked - 1).equals(String.valueOf(firstLocked))) {
            firstLocked++;
        }
        assertTrue(firstLocked > 1 && firstLocked < 24);
        for (int i = firstLocked; i <= 24; i++) {
            assertEquals(i + " 🔒", cells.get(i - 1));
        }

        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        grid.getChildAt(23).performClick();
        NounStartTest.idle();
        assertFalse(panel.isShowing());
        assertEquals(List.of("The Lantern Keeper · 第" + firstLocked + "集（共24集）", "本集未解锁，解锁后即可观看"),
                StartTexts.of(player.findViewById(R.id.drama_detail_container)));
    }
}
