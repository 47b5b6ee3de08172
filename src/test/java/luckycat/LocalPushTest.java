package luckycat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.push.DismissType;
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus;
import com.bytedance.ug.sdk.luckycat.api.push.PushModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J-UG-9: the developer's in-app push; only one may be under way, a second ends at once as duplicated.
 * The push comes from the reward server, whose signing keys are hidden: it ends as an API error with
 * nothing shown, and the next push may start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LuckyCatStart.OWN_SANDBOX)
public class LocalPushTest {

    private static AbsPushCallback record(List<String> events) {
        return new AbsPushCallback() {
            @Override
            public void onShow(PushModel model) {
                events.add("show");
            }

            @Override
            public void onDismiss(DismissType type) {
                events.add("dismiss");
            }

            @Override
            public void onEnd(EndStatus status) {
                events.add("end " + status);
            }
        };
    }

    @Test
    public void secondPushIsRefusedAndTheFailedOneEndsAsApiError() {
        ILuckyCatService service = LuckyCatStart.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        service.tryShowPush(activity, record(first));
        service.tryShowPush(activity, record(second));
        assertEquals("[end " + EndStatus.PUSH_DUPLICATED + "]", second.toString());

        LuckyCatStart.until(() -> !first.isEmpty());
        assertEquals("[end " + EndStatus.PUSH_API_ERROR + "]", first.toString());

        List<String> third = new ArrayList<>();
        service.tryShowPush(activity, record(third));
        LuckyCatStart.until(() -> !third.isEmpty());
        assertEquals("[end " + EndStatus.PUSH_API_ERROR + "]", third.toString());
    }
}
