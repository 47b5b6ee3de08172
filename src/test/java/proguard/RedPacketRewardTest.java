/*
 * Runs the newbie red packet flow without a server. OnePopup stands in for the repository and
 * hands its single popup straight back, and the class's callback records each onEnd status in
 * ends. The first test shows that a popup that pops starts RedPacketDialogActivity with the popup
 * as the "model" extra, while the others start nothing and end the flow. The second test feeds a
 * claim answer to the parser and checks the resulting DoneInfo, its log JSON, and how the callback
 * turns error 10009 into a result.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alralin.nounsdk.proguard.model.DoneInfo;
import com.alralin.nounsdk.proguard.model.DoneInfoHelper;
import com.alralin.nounsdk.proguard.model.PopupInfo;
import com.alralin.nounsdk.proguard.redpack.NewbieRedpackApi;
import com.alralin.nounsdk.proguard.redpack.PopupCallback;
import com.alralin.nounsdk.proguard.redpacket.RedPacketInfo;
import com.alralin.nounsdk.proguard.redpacketlog.EnterFrom;
import com.alralin.nounsdk.proguard.redpacketlog.RedPacketLogInfo;
import com.alralin.nounsdk.proguard.repository.RedPacketRepository;
import com.alralin.nounsdk.proguard.reward2.RewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The newbie red packet: a popping popup opens the red packet dialog, the claim's answer turns into the done model. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRewardTest {

    /** The popup the server lists for this flow. */
    private static final class OnePopup implements RedPacketRepository {
        /**
         * The same popup is handed back on every fetch.
         */
        private final PopupInfo popup;

        OnePopup(PopupInfo popup) {
            this.popup = popup;
        }

        @Override
        public void fetchPopup(Map<String, String> params, PopupCallback callback) {
            // Answers within fetchPopup itself, so show() has run the whole popup step when it
            // returns, and the test reads started activities without idling.
            callback.onPopup(popup);
        }

        /**
         * Left empty, so a claim made through this repository never answers.
         */
        @Override
        public void request(Map<String, String> params, RewardCallback<DoneInfo> callback) {
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final List<EndStatus> ends = new ArrayList<>();
    private final IRedCallback callback = new IRedCallback() {
        public void onShow(DialogType type) { }
        public void onDismiss(DialogType type) { }
        public void onCloseClick(DialogType type) { }
        public void onOpenClick() { }
        public void onClick(DialogType type, String action) { }
        public void onEnd(EndStatus status) { ends.add(status); }
    };

    @Test
    public void poppingPopupOpensTheDialogOthersEndTheFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RedPacketLogInfo log = new RedPacketLogInfo(EnterFrom.JSB_FORCE);
        PopupInfo popup = new PopupInfo(0, true, 2, false, "新人红包", "元", "秒到账", "", "msg_1", true, "", "开", 1);
        new RedPacketInfo(app, true, callback, log, new OnePopup(popup)).show("read_key_9");

        // The next started intent is the dialog; its "model" extra carries the PopupInfo through
        // the intent.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RedPacketDialogActivity.class.getName(), started.getComponent().getClassName());
        PopupInfo shown = started.getParcelableExtra("model");
        assertEquals("read_key_9", shown.getMessageId()); // the page's key is the one marked read
        assertTrue(shown.getNeedLogin());
        assertEquals(1, shown.getType());
        // Opening the dialog reports no end status yet.
        assertTrue(ends.isEmpty());
        // The log passed in records that the popup popped.
        assertTrue(log.toJson().getBoolean("popup_is_pop"));

        // Two popups that do not pop: each ends the flow through onEnd and opens nothing, which
        // gives the two ends counted below.
        new RedPacketInfo(app, false, callback, log, new OnePopup(new PopupInfo(0, false))).show();
        new RedPacketInfo(app, false, callback, log, new OnePopup(new PopupInfo(90002))).show();
        // Null means neither of the last two show() calls started an activity.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(2, ends.size());
        assertEquals(EndStatus.STATUS_UNKNOWN, ends.get(0));
    }

    @Test
    public void claimAnswerBecomesTheDoneModel() throws Exception {
        // Claim answer: a reward of 188, a done popup with one ad entry of id 4321, a redpack with
        // withdraw texts and three take_cash_list entries, and display_rmb 200 in
        // reward_data_list.
        JSONObject data = new JSONObject()
                .put("reward", new JSONObject().put("type", "rmb").put("amount", 188))
                .put("task_done_popup", new JSONObject().put("amount", 188).put("display_title_first", "恭喜获得")
                        .put("display_btn", "好的").put("display_tag", "新人").put("ad_task_key", "newbie_ad")
                        .put("rit_conf", new JSONArray().put(new JSONObject().put("type", 5).put("id", 4321))))
                .put("redpack", new JSONObject().put("take_cash_type", 1)
                        .put("withdraw", new JSONObject().put("display_title", "立即提现").put("display_btn", "微信秒到账"))
                        .put("take_cash_list", new JSONArray()
                                .put(new JSONObject().put("task_key", "newbie_withdraw").put("cash_amount", 30))
                                .put(new JSONObject().put("task_key", "newbie_withdraw_2").put("cash_amount", 100))
                                .put(new JSONObject().put("task_key", "ignored").put("cash_amount", 1))))
                .put("reward_data_list", new JSONArray()
                        .put(new JSONObject().put("reward_type", "display_rmb").put("reward_amount", 200)));
        DoneInfo done = new NewbieRedpackApi.NewbieRedpackParser().parse(data);
        assertEquals(0, done.getErrNo());
        assertEquals(188, done.getRewardAmount());
        assertEquals("立即提现", done.buttonText()); // the withdraw title replaces the button and drops the tag
        assertEquals("", done.tagText());
        assertEquals("微信秒到账", done.cashOutButtonText());
        // getFirstType takes the first take_cash_list entry's task_key, and getSecondAmount the
        // second entry's cash_amount; the third entry appears in no asserted value.
        assertEquals("newbie_withdraw", done.getFirstType());
        assertEquals(100, done.getSecondAmount());
        assertEquals(188, done.displayAmount()); // the packet's amount; display_rmb is the wallet's cash
        // getAmount is 200 from reward_data_list, while displayAmount above stays at the reward's
        // 188.
        assertEquals(200, done.getAmount());
        assertTrue(DoneInfoHelper.canWithdraw(done));
        // An ad entry under rit_conf makes hasAd true, and its id, 4321, becomes the ad rit.
        assertTrue(DoneInfoHelper.hasAd(done));
        assertEquals(4321, done.getAdRit());

        RedPacketLogInfo log = new RedPacketLogInfo(EnterFrom.DEV_API);
        log.setDoneInfo(done);
        JSONObject json = log.toJson();
        // done_withdraw_key1 names the second take_cash_list entry, "newbie_withdraw_2", while
        // getFirstType names the first.
        assertEquals(1, json.getInt("done_withdraw"));
        assertEquals("newbie_withdraw_2", json.getString("done_withdraw_key1"));

        // an already claimed packet (10009) still reaches the caller, as a result with the fixed title
        List<DoneInfo> results = new ArrayList<>();
        // The inner onError throws, so if the wrapper passed 10009 on as an error, the test would
        // fail.
        new NewbieRedpackApi.NewbieRedpackCallback(new RewardCallback<DoneInfo>() {
            @Override
            public void onSuccess(DoneInfo model, CurrentRewardData reward) {
                results.add(model);
            }

            @Override
            public void onError(int errorCode, String message) {
                throw new AssertionError(errorCode);
            }
        }).onError(10009, "already received");
        assertEquals(10009, results.get(0).getErrNo());
        assertEquals("恭喜发财", results.get(0).title());
        // A result built from the 10009 error has no withdraw option.
        assertFalse(DoneInfoHelper.canWithdraw(results.get(0)));
    }
}
