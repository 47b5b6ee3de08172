/*
 * Registers the reward services, looks up IWalletService through ServiceManager, and asks it for a
 * wallet pendant and a level pendant for a live activity. Each pendant comes back through a
 * callback into a one-slot array. LuckyCatStart.until waits for the slot to fill. The failure
 * callbacks are empty, so a failed creation shows up as a null pendant at the following assert.
 * The wallet pendant is put on screen and notified of a balance of 135, which must read "1.35".
 * The level pendant stays off screen and, when notified of level 42, must show "42" in the same
 * amount view id.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.reward3.RewardServices;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantStyle;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig;
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.RollingTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wallet pendant: the wallet service the pendants are looked up through makes the pendant and rolls it to each new balance. */
@RunWith(RobolectricTestRunner.class)
public class WalletPendantTest {

    @Test
    public void walletPendantIsMadeAndFollowsTheBalance() {
        // Registration comes before the lookup, so that getService can return the wallet service
        // that the next assert requires to be non-null.
        RewardServices.INSTANCE.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWalletService wallet = ServiceManager.getInstance().getService(IWalletService.class);
        assertNotNull("the wallet service is registered", wallet);

        // A one-element final array lets the anonymous callback hand its result back to the test
        // method.
        final IWalletPendantView[] made = {null};
        wallet.createWalletPendant(new WalletPendantConfig(activity, -1, PendantStyle.LIGHT, "test", false),
                new IPendantViewCreatedCallback<IWalletPendantView>() {
                    @Override
                    public void onSuccess(IWalletPendantView view) {
                        made[0] = view;
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                    }
                });
        // Creation may report after createWalletPendant returns, so the test polls until the slot
        // is filled.
        LuckyCatStart.until(() -> made[0] != null);
        assertNotNull("the pendant is made", made[0]);
        // Making the pendant the activity's content puts it on screen, unlike the level pendant in
        // the second test.
        activity.setContentView(made[0].getView());

        RollingTextView amount = made[0].getView().findViewById(R.id.alralin_wallet_tv_amount);
        // The balance 135 must read "1.35": the amount divided by 100 and shown with two decimals.
        wallet.notifyUpdateWallet(new CurrentRewardData(0, 135, null));
        // RollingTextView rolls toward the new value instead of setting it at once, so the text is
        // polled until it reaches "1.35".
        LuckyCatStart.until(() -> "1.35".equals(amount.getText().toString()));
        assertEquals("1.35", amount.getText().toString());
    }

    @Test
    public void levelPendantTakesTheNewLevelWhenNoneIsOnScreen() {
        // Each test registers the services and looks up the wallet itself, so it does not rely on
        // the other test having run.
        RewardServices.INSTANCE.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWalletService wallet = ServiceManager.getInstance().getService(IWalletService.class);
        final ILevelPendantView[] made = {null};
        wallet.createLevelPendant(new LevelPendantConfig(activity, -1, PendantStyle.LIGHT, "test", false),
                new IPendantViewCreatedCallback<ILevelPendantView>() {
                    @Override
                    public void onSuccess(ILevelPendantView view) {
                        made[0] = view;
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                    }
                });
        LuckyCatStart.until(() -> made[0] != null);
        assertNotNull("the pendant is made", made[0]);

        // the pendant is not on screen, so no bullet flies and the new level is set at once
        RollingTextView level = made[0].getView().findViewById(R.id.alralin_wallet_tv_amount);
        // The level shown comes from UserLevel's first argument, 42; the detached View, the null
        // and the empty runnable are the call's remaining arguments and are not checked here.
        wallet.notifyUpdateLevel(new CurrentRewardData(0, 0, new UserLevel(42, 0L, 100L, 1, "native", "", 1, 1)),
                new View(activity), null, () -> { });
        // Polling allows the text to be set after the call returns, even though no animation is
        // expected off screen.
        LuckyCatStart.until(() -> "42".equals(level.getText().toString()));
        assertEquals("42", level.getText().toString());
    }
}
