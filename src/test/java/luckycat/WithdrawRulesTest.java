package luckycat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.cashout.TakeCashPage;
import com.alralin.nounsdk.proguard.reward3.RewardServices;
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.ActiveCountDialog;
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.LevelLimitDialog;
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithdrawDialogV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The radical withdraw page checks a chosen tier in order: balance, then active days, then level. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        RewardServices.INSTANCE.register(); // the wallet service the page refreshes through
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page as the server sends it: 0.50 yuan at level 2 with one active day; a small tier and the one under test. */
    private WithdrawDialogV2 withdraw(int amount, int level, int activeDays) throws Exception {
        JSONObject wallet = new JSONObject().put("gold", 0).put("rmb", 50)
                .put("user_level", new JSONObject().put("level", 2).put("user_active_count", 1));
        JSONArray tiers = new JSONArray()
                .put(new JSONObject().put("amount", 10).put("level", 1).put("withdraw_key", "small"))
                .put(new JSONObject().put("amount", amount).put("level", level).put("withdraw_key", "tested")
                        .put("active_count_limit", activeDays));
        TakeCashPage page = TakeCashPage.fromJson(new JSONObject().put("type", 2).put("wallet", wallet)
                .put("take_cash_list", tiers));
        WithdrawDialogV2 dialog = new WithdrawDialogV2(activity);
        dialog.bindModel(page, false);
        dialog.show();
        ((ViewGroup) dialog.findViewById(R.id.flow_container)).getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_withdraw).performClick();
        return dialog;
    }

    @Test
    public void balanceComesFirstThenActiveDaysThenLevel() throws Exception {
        // too dear, too few active days and too low a level: only the balance counts, the page stays
        WithdrawDialogV2 page = withdraw(80, 5, 3);
        assertTrue(page.isShowing());
        assertSame(page, ShadowDialog.getLatestDialog());

        // affordable, too few active days and too low a level: the active-days dialog
        page = withdraw(30, 5, 3);
        assertFalse(page.isShowing());
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(next), next instanceof ActiveCountDialog);

        // affordable and active enough, too low a level: the level dialog
        page = withdraw(30, 5, 1);
        assertFalse(page.isShowing());
        next = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(next), next instanceof LevelLimitDialog);
    }
}
