package luckycat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.model.DoneInfo;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDoneDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.red.view.WithDrawResultDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import nounsdk.Screens;

/**
 * The host asks for the red packet; a second ask while one is under way ends at
 * once as "showing". The reward server pops its newbie red packet; opening it claims the packet, and
 * the done dialog gets the server's reward and the withdraw it offers. A user signed in with the
 * chat app withdraws it: the result shows the amount the server paid. The user has one wallet: the
 * wallet the task SDK queries holds the red packet's reward less the withdraw.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the done dialog is started from the app context the SDK kept at its start,
// which in the shared sandbox is an earlier test's
@Config(instrumentedPackages = "luckycat.redpacket")
public class RedPacketFlowTest {

    @Test
    public void theServersRedPacketIsOpenedClaimedAndWithdrawn() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.installChatApp(app);
        ILuckyCatService service = LuckyCatStart.start(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        Screens.signIn(app, host);
        int before = rmb(service);
        LuckyCatStart.Told first = new LuckyCatStart.Told();
        LuckyCatStart.Told second = new LuckyCatStart.Told();

        service.tryShowRedPacket(host, first);
        service.tryShowRedPacket(host, second);
        assertEquals("[end " + EndStatus.STATUS_SHOWING + "]", second.events.toString());

        Activity packet = LuckyCatStart.started(RedPacketDialogActivity.class);
        assertEquals("[show " + DialogType.RED_PACKET + "]", first.events.toString());
        packet.findViewById(R.id.fl_alralin_luckycat_open).performClick();
        Activity doneDialog = LuckyCatStart.started(RedPacketDoneDialogActivity.class);
        DoneInfo done = doneDialog.getIntent().getParcelableExtra("model");
        assertEquals(188, done.getRewardAmount());
        assertEquals("newbie_withdraw", done.getFirstType());
        assertEquals(30, done.getFirstAmount());

        doneDialog.findViewById(R.id.alralin_dialog_redpacket_done_btn).performClick();
        Activity result = LuckyCatStart.started(WithDrawResultDialogActivity.class);
        assertEquals("0.3", ((TextView) result.findViewById(R.id.alralin_dialog_withdraw_money_text)).getText().toString());
        List<String> events = first.events;
        assertEquals(events.toString(), "end " + EndStatus.STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS, events.get(events.size() - 1));
        assertEquals(before + 188 - 30, rmb(service));
    }

    /** The cash (in fen) of the wallet the task SDK queries. */
    private static int rmb(ILuckyCatService service) {
        LuckyCatStart.Answer query = new LuckyCatStart.Answer();
        service.queryCurrentReward(query);
        return ((CurrentRewardData) query.await()).getRmb();
    }
}
