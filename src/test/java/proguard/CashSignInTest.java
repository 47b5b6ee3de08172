package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.account.AccountChangedEvent;
import com.alralin.nounsdk.proguard.event.EventBus;

import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.TaskPendantManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cash sign-in pendant is built once its sign-in detail loads from the reward server,
 * and shows the server's titles and days. Its claim of today's cash is taken by the server: the
 * pendant then shows the first day claimed and the next one for tomorrow, and its dialog the cash paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.cashsignin") // a sandbox of its own: it signs in (see NpbLoginTest.startSdk)
public class CashSignInTest {

    @Test
    public void thePendantShowsTheServersSignInDays() {
        Application app = RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View pendant = pendantOn(activity);
        assertEquals("签到领现金", ((TextView) pendant.findViewById(R.id.title_text)).getText().toString());
        assertEquals("最高5元", ((TextView) pendant.findViewById(R.id.reward_text)).getText().toString());
        assertEquals(7, ((ViewGroup) pendant.findViewById(R.id.day_container)).getChildCount());
        assertEquals("去领取", ((TextView) pendant.findViewById(R.id.btn)).getText().toString());

        // signed in through the chat app's entry screen (which closes once answered), not the pendant's
        assertNotNull(NpbLoginTest.signIn(app, Robolectric.buildActivity(Activity.class).setup().get()));
        pendant.findViewById(R.id.btn).performClick();
        TextView btn = pendant.findViewById(R.id.btn);
        NpbLoginTest.idleUntil(() -> "明日可领".equals(btn.getText().toString()));
        assertEquals("明日可领", btn.getText().toString());
        ViewGroup days = pendant.findViewById(R.id.day_container);
        assertEquals("已领取", ((TextView) days.getChildAt(0).findViewById(R.id.day_tv)).getText().toString());
        assertEquals("第2天", ((TextView) days.getChildAt(1).findViewById(R.id.day_tv)).getText().toString());
        // the claim's dialog shows the cash the server paid
        NpbLoginTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("+0.3元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_amount_1)).getText().toString());
        NpbLoginTest.signOut(activity);
    }

    @Test
    @Config(instrumentedPackages = "proguard.pendantoff") // a sandbox of its own: the other case signs in
    public void aPendantTakenOffTheScreenNoLongerReloadsOnAnAccountChange() {
        RewardBringUpTest.startedApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View removed = pendantOn(activity);
        View shown = pendantOn(activity);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        screen.addView(removed);
        screen.removeView(removed);
        screen.addView(shown);
        TextView removedBtn = removed.findViewById(R.id.btn);
        TextView shownBtn = shown.findViewById(R.id.btn);
        removedBtn.setText("");
        shownBtn.setText("");
        EventBus.getInstance().post(new AccountChangedEvent());
        // the pendant on screen reloads and redraws its button; the removed one is left alone
        NpbLoginTest.idleUntil(() -> shownBtn.getText().length() > 0);
        assertEquals("去领取", shownBtn.getText().toString());
        assertEquals("", removedBtn.getText().toString());
    }

    /** The pendant that the manager builds once its sign-in detail has loaded. */
    private static View pendantOn(Activity activity) {
        final Object[] result = {null};
        TaskPendantManager.INSTANCE.showCashSignInPendant(new CashSignInPendantConfig(activity, false),
                new IPendantViewCreatedCallback<ICashSignInPendantView>() {
                    @Override
                    public void onSuccess(ICashSignInPendantView view) {
                        result[0] = view.getView();
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                        result[0] = errCode + " " + errorMsg;
                    }
                });
        NpbLoginTest.idleUntil(() -> result[0] != null);
        return (View) result[0];
    }
}
