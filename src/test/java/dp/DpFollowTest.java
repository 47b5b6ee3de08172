package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.follow.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** Following an author from a draw video or the author page (J-DP-14). */
@RunWith(RobolectricTestRunner.class)
public class DpFollowTest extends DpTestBase {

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
}
