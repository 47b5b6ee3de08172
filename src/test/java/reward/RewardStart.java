package reward;

import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.ad.AdInitMediationImpl;

import kotlin.Unit;

import static org.robolectric.Shadows.shadowOf;

/** What the reward tests share: running the main looper, and the ad SDK started as the reward init needs it. */
final class RewardStart {

    private RewardStart() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad SDK's init with the app's site id, which the reward init waits for. */
    static void startAdSdk(Application app) {
        AdInitMediationImpl.INSTANCE.initAdSdk("5418822", false, app, (ok, msg) -> Unit.INSTANCE, () -> "did_1");
        idle();
    }
}
