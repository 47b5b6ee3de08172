/*
 * Sends one feed request for the "hotsoon_video" channel through ApiManager and blocks on a latch
 * until either callback fires. The callbacks record the code, whether success arrived on the main
 * looper, and the parsed items. The test then expects three items: the first a video with its
 * group id, duration and author, and the third a news item sharing the first item's request id.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The feed request every feed screen loads through (ApiManager.feed): a channel's items, parsed
 * and handed over on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DpFeedTest extends DpTestBase {

    @Test
    public void aChannelGivesItsItemsParsedByType() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final CountDownLatch done = new CountDownLatch(1);
        final List<Feed> feeds = new ArrayList<>();
        // One-element arrays let the anonymous callback write results the test reads after the
        // latch; -100 stays if no callback ran.
        final int[] code = {-100};
        final boolean[] onMain = {false};
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                code[0] = rsp.getCode();
                // Checked inside the callback, because the thread it runs on is what matters.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                feeds.addAll(rsp.getData());
                // Counted down only after feeds is filled, so the test sees the whole list once
                // waitFor returns.
                done.countDown();
            }

            @Override
            public void onApiFailure(int c, String msg, FeedRsp rsp) {
                code[0] = c;
                done.countDown();
            }
        }, FeedReqParams.build().category("hotsoon_video").scene("video_text_chain"), null);
        assertTrue(DpTestBase.waitFor(done));

        assertEquals(0, code[0]);
        // the answer reaches the screens on the main thread, where they change their views
        assertTrue(onMain[0]);
        assertEquals(3, feeds.size());
        Feed first = feeds.get(0);
        assertEquals(7101L, first.getGroupId());
        assertTrue(first.isType4Video());
        assertEquals(95, first.getVideoDuration());
        assertEquals("Craft Hour", first.getUserInfo().getName());
        assertTrue(feeds.get(2).isType4News());
        // Items of one answer share its request id, checked across the video and the news item.
        assertEquals(first.getReqId(), feeds.get(2).getReqId());
    }
}
