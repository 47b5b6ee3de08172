package proguard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.TaskPendantManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J-NP-13: the cash sign-in pendant is built only once its sign-in detail loads. The detail is a
 * signed reward request, refused as the program stands (placeholder signing keys): the host is
 * told the answer was unusable (-100) and gets no pendant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class CashSignInTest {

    @Test
    public void aRefusedSignInDetailGivesNoPendant() {
        Application app = RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = {null};
        TaskPendantManager.INSTANCE.showCashSignInPendant(new CashSignInPendantConfig(activity, false),
                new IPendantViewCreatedCallback<ICashSignInPendantView>() {
                    @Override
                    public void onSuccess(ICashSignInPendantView view) {
                        result[0] = "pendant";
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                        result[0] = errCode + " " + errorMsg;
                    }
                });
        NpbLoginTest.idleUntil(() -> result[0] != null);
        assertEquals("-100 response illegal", result[0]);
    }
}
