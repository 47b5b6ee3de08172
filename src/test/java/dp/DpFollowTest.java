package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import nounsdk.Screens;

/** Following an author from a draw video or the author page (J-DP-14), and the author page showing it. */
@RunWith(RobolectricTestRunner.class)
public class DpFollowTest extends DpTestBase {

    private ActivityController<HomeActivity> home;
    private final BlockingQueue<BEFollow> follows = new LinkedBlockingQueue<>();
    private final IBusListener onFollow = event -> {
        if (event instanceof BEFollow) {
            follows.add((BEFollow) event);
        }
    };

    @Test
    public void aFollowIsKeptAndAFailedOneIsTakenBack() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final BlockingQueue<Integer> results = new ArrayBlockingQueue<>(4);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void callback(int result) {
                results.add(result);
            }
        };
        FollowManager.getInstance().add(7102L, "u7102", 92, "hotsoon_video", callback);
        assertEquals(Integer.valueOf(0), DpTestBase.next(results));
        assertTrue(FollowManager.getInstance().isFollowed("u7102"));

        // an author the server does not know: the follow fails and is not kept
        FollowManager.getInstance().add(1L, "u1", 92, "hotsoon_video", callback);
        assertEquals(Integer.valueOf(6), DpTestBase.next(results));
        assertFalse(FollowManager.getInstance().isFollowed("u1"));
    }

    @Test
    public void theAuthorPageShowsAFollowMadeInTheRecommendTab() throws Exception {
        DPBus.getInstance().addListener(onFollow);
        home = Screens.home("push_page");
        View page = home.get().getWindow().getDecorView();
        assertTrue("no video", await(() -> page.findViewById(R.id.ttdp_draw_item_follow) != null));
        page.findViewById(R.id.ttdp_draw_item_follow).performClick();
        assertTrue("follow answered", next(follows).isSuccess());
        assertEquals("已关注", authorFollowButton(page));

        // the app closed and started again: the feed, loaded anew, holds the server's follow state
        home.pause().stop().destroy();
        home = Screens.home("push_page");
        assertEquals("已关注", authorFollowButton(home.get().getWindow().getDecorView()));
    }

    @After
    public void close() {
        DPBus.getInstance().removeListener(onFollow);
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The follow button's text on the author page the avatar of the draw's video opens. */
    private static String authorFollowButton(View page) throws InterruptedException {
        assertTrue("no video", await(() -> page.findViewById(R.id.ttdp_draw_item_avatar) != null));
        page.findViewById(R.id.ttdp_draw_item_avatar).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!DPAuthor2Activity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View author = Robolectric.buildActivity(DPAuthor2Activity.class, started).setup().get().getWindow().getDecorView();
        return ((TextView) author.findViewById(R.id.ttdp_author2_header_btn_follow)).getText().toString();
    }
}
