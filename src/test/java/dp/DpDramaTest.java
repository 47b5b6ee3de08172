/*
 * Calls the drama API directly and checks paging and history against the test server's data. Each
 * call gets a Wait, which records the response or failure code and releases a one-count latch, so
 * the test blocks on await before reading results. History is fetched, copied into the local
 * store, cleared on the server and fetched again. The local copy is then cleared with its own
 * call.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaActionRsp;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/** The drama data calls behind the widget factory's requestAllDrama and drama history. */
@RunWith(RobolectricTestRunner.class)
public class DpDramaTest extends DpTestBase {

    /** Waits for one API answer: the response on success, or the failure code in code[0]. */
    static class Wait<R extends BaseRsp<?>> implements IApiCallback<R> {
        /**
         * One count, so the first answer, success or failure, releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        R rsp;
        /**
         * The starting value stays until an answer arrives; tests compare against 0, so a missing
         * answer does not pass as success.
         */
        int code = -100;

        @Override
        public void onApiSuccess(R r) {
            rsp = r;
            // A success still carries the response's own code, which the tests check is 0.
            code = r.getCode();
            done.countDown();
        }

        @Override
        public void onApiFailure(int c, String msg, R r) {
            // On failure rsp stays null, so a test that reads rsp after a failed call fails on
            // null.
            code = c;
            done.countDown();
        }

        Wait<R> await() throws Exception {
            // Fails the test when waitFor reports the latch was not released.
            assertTrue(DpTestBase.waitFor(done));
            return this;
        }
    }

    @Test
    public void allDramasArePagedAndTheHostSeesWhetherMoreRemain() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        Wait<DramaRsp> first = new Wait<>();
        // Only the fourth argument changes between the two calls, from 1 to 2. The answers hold 4
        // and then 2 dramas, so six in all across the two pages.
        DramaApi.loadDramaAllList("specific", 1, null, 1, 4, 2, first);
        first.await();
        assertEquals(0, first.code);
        assertEquals(4, first.rsp.getData().size());
        assertEquals(9004L, first.rsp.getData().get(0).id);
        // The key is spelled "hash_more" as the response map holds it; it is true here because two
        // dramas remain.
        assertEquals(Boolean.TRUE, DramaApi.getDramaRspMap(first.rsp).get("hash_more"));

        Wait<DramaRsp> last = new Wait<>();
        DramaApi.loadDramaAllList("specific", 1, null, 2, 4, 2, last);
        last.await();
        assertEquals(2, last.rsp.getData().size());
        // The second page ends the list, so the flag turns false.
        assertEquals(Boolean.FALSE, DramaApi.getDramaRspMap(last.rsp).get("hash_more"));
    }

    @Test
    public void historyIsKeptLocallyUntilTheServerClearsIt() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        Wait<DramaRsp> history = new Wait<>();
        DramaApi.loadDramaHistory("specific", 1, 10, history);
        history.await();
        // Copies the server history into the local store, where drama 9004 is then found at
        // episode index 7.
        DPDramaManager.getInstance().saveLocalHistory(history.rsp.getData());
        assertEquals(7, DPDramaManager.getInstance().getHistoryDrama(9004L).index);

        Wait<DramaActionRsp> clear = new Wait<>();
        DramaApi.clearDramaHistory(clear);
        clear.await();
        assertEquals(0, clear.code);
        Wait<DramaRsp> after = new Wait<>();
        DramaApi.loadDramaHistory("specific", 1, 10, after);
        after.await();
        assertTrue(after.rsp.getData().isEmpty());
        // Local history is cleared through its own call; only after that does the lookup for 9004
        // give null.
        DPDramaManager.getInstance().clearAllHistory();
        assertNull(DPDramaManager.getInstance().getHistoryDrama(9004L));
    }
}
