/*
 * Checks the SDK's DPUpdate calls after a successful start. The personal recommendation flag reads
 * back what was set, and the token equals the token helper's. Setting user labels changes the
 * answer of the client survey report. Extras without a luckycat mark leave the luckycat state
 * unchanged. Every test starts the SDK first. The survey check goes through a local helper that
 * blocks on a latch while running the main looper.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPUpdate;
import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.core.api.req.FeedSurveyApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The host's updates: personal recommendation, token, user labels reported to the survey log. */
@RunWith(RobolectricTestRunner.class)
public class DpUpdateTest extends DpTestBase {

    /**
     * Sends the client survey report and gives the code of whichever callback answers: the
     * response's code on success, or the failure's code otherwise. Both callbacks count the latch
     * down, so waitFor returns as soon as either runs, and the assertion fails if neither does
     * within 10 s.
     */
    private static int reportClient() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callbacks write the result; either callback
        // replaces the initial value.
        final int[] code = {-100};
        FeedSurveyApi.reportClient(new IApiCallback<FeedSurveyRsp>() {
            @Override
            public void onApiSuccess(FeedSurveyRsp rsp) {
                code[0] = rsp.getCode();
                done.countDown();
            }

            @Override
            public void onApiFailure(int c, String msg, FeedSurveyRsp rsp) {
                code[0] = c;
                done.countDown();
            }
        });
        assertTrue(DpTestBase.waitFor(done));
        return code[0];
    }

    @Test
    public void updatesGoThroughTheStartedSdk() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);

        // Setting false and then true means the check can't pass on a default value that happens
        // to match.
        DPUpdate.setPersonalRec(false);
        assertFalse(DPUpdate.getPersonRec());
        DPUpdate.setPersonalRec(true);
        assertTrue(DPUpdate.getPersonRec());
        assertEquals(TokenHelper.getInstance().getToken(), DPUpdate.getToken());
    }

    @Test
    public void userLabelsAreWhatTheSurveyReportCarries() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // With no label set, the report answers 2003; after setUserLabel the same call answers 0.
        assertEquals("nothing labelled yet", 2003, reportClient());

        DPUpdate.setUserLabel(DPUserAge.AGE_24_30, DPUserGender.FEMALE);

        assertEquals(0, reportClient());
    }

    @Test
    public void extrasWithoutTheLuckycatMarkLeaveTheLuckycatStateAsItIs() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // The state is read first so the test holds whatever the starting value is. The extra
        // carries only a task_key entry.
        boolean before = DPUpdate.getLuckycatInfo();
        Map<String, String> extra = new HashMap<>();
        extra.put("task_key", "task_1");

        DPUpdate.setExtraFromLuckycat(extra);

        assertEquals(before, DPUpdate.getLuckycatInfo());
    }
}
