package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.redpacket.DialogType;
import com.bytedance.ug.sdk.luckycat.api.redpacket.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;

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
 * "showing". The popup list comes from the reward server, whose signing keys are hidden: the flow
 * ends unknown with no dialog, and frees the way for the next ask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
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

    @Test
    public void failedPopupListEndsWithoutDialogAndASecondAskIsRefusedMeanwhile() {
        Application app = RuntimeEnvironment.getApplication();
        ILuckyCatService service = LuckyCatStart.start(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        service.tryShowRedPacket(host, record(first));
        service.tryShowRedPacket(host, record(second));
        assertEquals("[end " + EndStatus.STATUS_SHOWING + "]", second.toString());

        LuckyCatStart.until(() -> !first.isEmpty());
        assertEquals("[end " + EndStatus.STATUS_UNKNOWN + "]", first.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        List<String> third = new ArrayList<>();
        service.tryShowRedPacket(host, record(third));
        LuckyCatStart.until(() -> !third.isEmpty());
        assertEquals("[end " + EndStatus.STATUS_UNKNOWN + "]", third.toString());
    }
}
