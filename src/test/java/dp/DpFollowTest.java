/*
 * Follows an author two ways and checks the results: directly through the follow manager, and from
 * the home screen's draw feed. The first test checks the follow manager's result codes and follow
 * state. The second watches follow events from the bus, which land in a queue, and compares the
 * fan count of author pages opened before and after the follow. Every author page opened is kept
 * in a list so that teardown can destroy it along with the home screen. The bus listener must be
 * registered before the follow click, and it is removed in teardown.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.follow.RequestCallback;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import nounsdk.Screens;

/** Following an author from a draw video or the author page; the author page shows it, its fans and works. */
@RunWith(RobolectricTestRunner.class)
public class DpFollowTest extends DpTestBase {

    /**
     * Replaced partway through the second test to act as a restart, so teardown destroys whichever
     * controller is current; it stays null in the first test.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Every page built by authorPage stays alive so that a page opened earlier can be checked
     * after a later follow; close destroys them all.
     */
    private final List<ActivityController<DPAuthor2Activity>> authors = new ArrayList<>();
    /**
     * Unbounded, so the bus listener never blocks on adding; the test takes events in the order
     * they arrived.
     */
    private final BlockingQueue<BEFollow> follows = new LinkedBlockingQueue<>();
    /**
     * Passes on only follow events from the bus; it is registered at the start of the UI test and
     * removed in close.
     */
    private final IBusListener onFollow = event -> {
        if (event instanceof BEFollow) {
            follows.add((BEFollow) event);
        }
    };

    @Test
    public void aFollowIsKeptAndAFailedOneIsTakenBack() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Room for four answers; add throws if a fifth arrives before any is taken.
        final BlockingQueue<Integer> results = new ArrayBlockingQueue<>(4);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void callback(int result) {
                results.add(result);
            }
        };
        // Group 7102 is a video of the test data; this callback gets 0 on success, and the user id
        // then counts as followed.
        FollowManager.getInstance().add(7102L, "u7102", 92, "hotsoon_video", callback);
        assertEquals(Integer.valueOf(0), DpTestBase.next(results));
        assertTrue(FollowManager.getInstance().isFollowed("u7102"));

        // an author the server does not know: the follow fails and is not kept
        FollowManager.getInstance().add(1L, "u1", 92, "hotsoon_video", callback);
        // A refused follow still answers through the same callback, here with 6, and the user id
        // must not count as followed afterwards.
        assertEquals(Integer.valueOf(6), DpTestBase.next(results));
        assertFalse(FollowManager.getInstance().isFollowed("u1"));
    }

    @Test
    public void theAuthorPageShowsAFollowMadeInTheRecommendTab() throws Exception {
        DPBus.getInstance().addListener(onFollow);
        home = Screens.home("push_page");
        View page = home.get().getWindow().getDecorView();
        // The follow button is looked up only after a feed item has been bound, so the click below
        // finds a view.
        assertTrue("no video", await(() -> page.findViewById(R.id.ttdp_draw_item_follow) != null));
        // Opened before the follow, so its fan count is the baseline and the test can check that a
        // page already open updates too.
        View opened = authorPage(page);
        int fans = fans(opened);
        page.findViewById(R.id.ttdp_draw_item_follow).performClick();
        // Waits for the bus event the click caused; a failed follow would make the fan checks
        // below meaningless.
        assertTrue("follow answered", next(follows).isSuccess());
        View author = authorPage(page);
        assertEquals("已关注", followButton(author));
        // one fan more, also on the page opened before; the works are the author's own: its drama's one episode
        assertEquals(fans + 1, fans(author));
        assertEquals(fans + 1, fans(opened));
        assertEquals(1, ((RecyclerView) author.findViewById(R.id.ttdp_author2_recycler)).getAdapter().getItemCount());

        // the app closed and started again: the feed, loaded anew, holds the server's follow state and fans
        home.pause().stop().destroy();
        // A new controller for the restarted home; the old one is already destroyed, so close
        // tears down only this one and the author pages.
        home = Screens.home("push_page");
        author = authorPage(home.get().getWindow().getDecorView());
        assertEquals("已关注", followButton(author));
        assertEquals(fans + 1, fans(author));
    }

    @After
    public void close() {
        // The listener goes first, so no event fired during teardown reaches this test's queue.
        DPBus.getInstance().removeListener(onFollow);
        if (home != null) {
            home.pause().stop().destroy();
        }
        for (ActivityController<DPAuthor2Activity> author : authors) {
            author.pause().stop().destroy();
        }
    }

    /** The author page the avatar of the draw's video opens, once its works have loaded. */
    private View authorPage(View page) throws InterruptedException {
        // The avatar click records an activity start on the application; Robolectric does not
        // launch it.
        assertTrue("no video", await(() -> page.findViewById(R.id.ttdp_draw_item_avatar) != null));
        page.findViewById(R.id.ttdp_draw_item_avatar).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other recorded starts, such as any made by the feed, are skipped in order until the
        // author page's intent comes up; the loop relies on that intent having been recorded.
        while (!DPAuthor2Activity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Runs the page through its full start-up with the recorded intent, so the page gets the
        // author's extras.
        authors.add(Robolectric.buildActivity(DPAuthor2Activity.class, started).setup());
        View author = authors.get(authors.size() - 1).get().getWindow().getDecorView();
        RecyclerView works = author.findViewById(R.id.ttdp_author2_recycler);
        // Returns only once the works list has items, so callers can read the header and the item
        // count at once.
        assertTrue("no works", await(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0));
        return author;
    }

    /**
     * Text of the header's follow button, which shows the followed label once the follow is known.
     */
    private static String followButton(View author) {
        return ((TextView) author.findViewById(R.id.ttdp_author2_header_btn_follow)).getText().toString();
    }

    /** The author page's fans count. */
    private static int fans(View author) {
        View tip = author.findViewById(R.id.ttdp_author2_header_tip_fans);
        // Integer.parseInt throws unless the text is a plain integer, so this reads only counts
        // written as digits, like those of the test data.
        return Integer.parseInt(((TextView) tip.findViewById(R.id.ttdp_view_author_follow_value)).getText().toString());
    }
}
