package luckycat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.model.DoneInfo;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.red.view.RedPacketDoneDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J-UG-3: the host asks for the red packet; a second ask while one is under way ends at once as
 * "showing". The reward server pops its newbie red packet; opening it claims the packet, and the
 * done dialog gets the server's reward and the withdraw it offers.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the done dialog is started from the app context the SDK kept at its start,
// which in the shared sandbox is an earlier test's
@Config(instrumentedPackages = "luckycat.redpacket")
public class RedPacketFlowTest {

    private static IRedCallback record(List<String> events) {
        return new IRedCallback() {
            @Override
            public void onShow(DialogType type) {
                events.add("show " + type);
            }

            @Override
            public void onDismiss(DialogType type) {
                events.add("dismiss " + type);
            }

            @Override
            public void onClick(DialogType type, String action) {
                events.add("click " + type);
            }

            @Override
            public void onCloseClick(DialogType type) {
                events.add("close " + type);
            }

            @Override
            public void onOpenClick() {
                events.add("open");
            }

            @Override
            public void onEnd(EndStatus status) {
                events.add("end " + status);
            }
        };
    }

    /** The next screen the app starts, once it has started one. */
    private static Intent next(Application app, Class<? extends Activity> type) {
        LuckyCatStart.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theServersRedPacketIsOpenedAndClaimed() {
        Application app = RuntimeEnvironment.getApplication();
        ILuckyCatService service = LuckyCatStart.start(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        service.tryShowRedPacket(host, record(first));
        service.tryShowRedPacket(host, record(second));
        assertEquals("[end " + EndStatus.STATUS_SHOWING + "]", second.toString());

        RedPacketDialogActivity packet = Robolectric.buildActivity(RedPacketDialogActivity.class,
                next(app, RedPacketDialogActivity.class)).setup().get();
        assertEquals("[show " + DialogType.RED_PACKET + "]", first.toString());
        packet.findViewById(R.id.fl_alralin_luckycat_open).performClick();
        DoneInfo done = next(app, RedPacketDoneDialogActivity.class).getParcelableExtra("model");
        assertEquals(188, done.getRewardAmount());
        assertEquals("newbie_withdraw", done.getFirstType());
        assertEquals(30, done.getFirstAmount());
    }
}
