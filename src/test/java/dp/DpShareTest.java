/*
 * Drives the content SDK's share panel under Robolectric and checks what the "copy link" entry
 * puts on the system clipboard. The article test opens a news detail through openFirstArticle,
 * finds the share button by its label, then repeats share-and-copy until the clipboard holds a
 * clip. The video test opens the home screen on its "push_page" tab and copies from a video's
 * share icon. Both tests compare the start of the copied text with the replacement server's base
 * URL, and the home controller kept in a field is torn down after each test.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The share dialog of the news detail: "copy link" copies the article's short link; that of a
 * video of home's recommend tab copies the video's link.
 */
@RunWith(RobolectricTestRunner.class)
public class DpShareTest extends DpTestBase {

    /**
     * Only the video test sets this; the article test leaves it null, which is why the teardown
     * checks it first.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Runs after each test so the home activity goes through pause, stop and destroy instead of
     * staying alive into the next test.
     */
    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The clickable view that holds a text of the string, under the view. */
    private static View clickable(View view, String text) {
        // Depth-first search for the first TextView whose characters equal the string exactly;
        // contentEquals compares the CharSequence itself, so the text doesn't have to be a String.
        View v = find(view, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
        // The label itself is often not clickable, so the loop climbs the parents until one has a
        // click listener. A parent that isn't a View, such as the window's root, ends the climb
        // with null, and no matching text also gives null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    @Test
    public void copyLinkCopiesTheShortLinkOfTheArticle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DPNewsDetailActivity detail = openFirstArticle(new CopyOnWriteArrayList<>());
        // The share button is found by the text of its label's string resource, not by an id.
        View share = clickable(detail.getWindow().getDecorView(), app.getString(R.string.ttdp_news_share_text));
        assertNotNull("no share button", share);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // the short link arrives from the server a moment after the page opens; until then copy does nothing
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            // Each round reopens the panel so the latest dialog is a fresh one. There are up to
            // 200 rounds, and each advances the main looper 50 ms and sleeps 20 ms of real time.
            share.performClick();
            View copy = panelEntry(ShadowDialog.getLatestDialog(), app.getString(R.string.ttdp_str_copylink));
            assertNotNull("no copy link in the dialog", copy);
            copy.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The article's link is the short form under "/s/". The assertion message is the link
        // itself, so a failure shows what was copied.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(stubs.server.ReplacementServer.start().baseUrl() + "/s/"));
    }

    @Test
    public void copyLinkOnAVideoOfTheRecommendTabCopiesItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the host's home screen on the tab named "push_page". The controller is kept in the
        // field so the teardown can destroy it.
        home = nounsdk.Screens.home("push_page");
        View page = home.get().getWindow().getDecorView();
        // Videos arrive asynchronously, so await runs the looper until a video's share icon is in
        // the layout, for up to 10 s.
        assertTrue("no video", await(() -> page.findViewById(R.id.ttdp_draw_item_share_icon) != null));
        page.findViewById(R.id.ttdp_draw_item_share_icon).performClick();
        // Unlike the article case, the copy is made once, without retrying. panelEntry gives null
        // when the panel has no such entry.
        panelEntry(ShadowDialog.getLatestDialog(), app.getString(R.string.ttdp_str_copylink)).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("nothing copied", clipboard.hasPrimaryClip());
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // A video copies a link under "/article/" rather than the short "/s/" form, and the copy
        // also shows the copy-success toast.
        assertTrue(link, link.startsWith(stubs.server.ReplacementServer.start().baseUrl() + "/article/"));
        assertEquals(app.getString(R.string.ttdp_str_copy_success), ShadowToast.getTextOfLatestToast());
    }
}
