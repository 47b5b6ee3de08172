package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.account4.LoginService;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogActivity;
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SignInDailyDialog;
import com.bytedance.ug.sdk.luckycat.impl.view.RotateTableView;
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithdrawDialog;
import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.RollingTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * From the program's start to home: the drama tab's pendants, and the reward page of the
 * profile tab, whose bridge finds the page and its screen: the daily
 * sign-in and the lottery wheel.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: it signs in, and the chat app is started from the app context of the sandbox's first start
@Config(instrumentedPackages = "luckycat.homepages")
public class HomePagesTest {

    private static final String PROFILE_PAGE = "https://sp-api.example/playlet/page/mine";

    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    /**
     * The server lists the wallet and level pendants for the home page; the wallet shows its 35 fen, the level its 1.
     * Tapped, the wallet opens its withdraw dialog.
     */
    @Test
    public void homeShowsThePendantsTheServerListsWithTheBalance() {
        home = nounsdk.Screens.home("home_page");
        // the server lists the cash sign-in pendant for home too: it shows with its title
        View cashSignIn = home.get().findViewById(R.id.cash_sign_in_pendant);
        assertTrue(cashSignIn.isShown());
        assertEquals("签到领现金", ((TextView) cashSignIn.findViewById(R.id.title_text)).getText().toString());
        View wallet = home.get().findViewById(R.id.fl_reward_pendant_wallet_container);
        assertTrue(wallet.isShown());
        assertEquals("0.35", ((RollingTextView) wallet.findViewById(R.id.alralin_wallet_tv_amount)).getText().toString());
        View level = home.get().findViewById(R.id.fl_reward_pendant_level_container);
        assertTrue(level.isShown());
        assertEquals("1", ((RollingTextView) level.findViewById(R.id.alralin_wallet_tv_amount)).getText().toString());

        // signed in, the user taps the wallet: its withdraw dialog has the balance on its own line, each tier its own amount
        nounsdk.Screens.installChatApp(RuntimeEnvironment.getApplication());
        nounsdk.Screens.signIn(RuntimeEnvironment.getApplication(), home.get());
        ((ViewGroup) wallet).getChildAt(0).performClick();
        LuckyCatStart.until(() -> ShadowDialog.getLatestDialog() instanceof WithdrawDialog);
        Dialog withdraw = ShadowDialog.getLatestDialog();
        assertEquals("0.35", ((TextView) withdraw.findViewById(R.id.tv_amount)).getText().toString());
        View tier = ((ViewGroup) withdraw.findViewById(R.id.flow_container)).getChildAt(0);
        assertEquals("0.3", ((TextView) tier.findViewById(R.id.tv_amount)).getText().toString());
        withdraw.dismiss();
        LoginService.INSTANCE.logout(home.get(), null, "test");
        LuckyCatStart.until(() -> !LoginService.INSTANCE.isLoggedIn());
    }

    /** The page hands over its sign-in task; the dialog's reward ad done, the reward server pays the sign-in. */
    @Test
    public void profilePageOpensTheDailySignIn() throws Exception {
        home = nounsdk.Screens.home("profile_page");
        WebView page = LuckyCatStart.homePage(home.get(), PROFILE_PAGE);
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            days.put(new JSONObject().put("reward_amount", i * 10).put("reward_type", "gold"));
        }
        JSONObject extra = new JSONObject()
                .put("task_strategy", new JSONObject().put("type", 0))
                .put("sign_in_detail", new JSONObject().put("today_day", 3).put("is_today_completed", false).put("day_rewards", days))
                .put("task_done_popup", new JSONObject().put("amount", 30).put("reward_type", "gold")
                        .put("display_btn", "领取今日奖励").put("display_title_first", "签到成功")
                        .put("rit_conf", new JSONArray().put(new JSONObject().put("type", 5).put("id", 945000001))));
        JSONObject detail = new JSONObject().put("tasks", new JSONArray()
                .put(new JSONObject().put("task_key", "sign_in").put("server_extra", extra)));

        Map<String, Object>[] answer = LuckyCatStart.call(page, "luckycatShowSignIn", new JSONObject().put("popup_task_detail", detail));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInDailyDialog && dialog.isShowing());
        assertEquals("领取今日奖励", ((TextView) dialog.findViewById(R.id.alralin_tv_dialog_signin_done_tv)).getText().toString());
        assertNull(answer[0]);

        dialog.findViewById(R.id.alralin_tv_dialog_signin_daily_btn).performClick();
        LuckyCatStart.until(() -> answer[0] != null);
        assertEquals("STATUS_SIGNIN_SUCCESS_CLICK_AD", ((Map<?, ?>) answer[0].get("data")).get("end_status"));
    }

    /** The page's lottery popup opens the wheel with the page's prizes. */
    @Test
    public void profilePageShowsTheLotteryWheel() throws Exception {
        home = nounsdk.Screens.home("profile_page");
        WebView page = LuckyCatStart.homePage(home.get(), PROFILE_PAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        JSONArray nodes = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            nodes.put(new JSONObject().put("node_no", i).put("reward_type", i % 2 == 0 ? "rmb" : "exp")
                    .put("reward_amount", i * 10).put("reward_desc", "prize " + i));
        }
        JSONObject task = new JSONObject().put("task_key", "wx_video_total").put("rit", 945000002)
                .put("server_extra", new JSONObject().put("wx_lucky_draw_nodes", nodes).put("process_info", new JSONObject()
                        .put("limits", 3).put("action_times", 5).put("times", 5).put("daily_times", 1)));

        LuckyCatStart.call(page, "luckycatShowLotteryPopup", new JSONObject().put("data", task));
        Activity wheel = LuckyCatStart.started(WxRotateDialogActivity.class);
        assertTrue(wheel.findViewById(R.id.alralin_luckycat_rtl_table) instanceof RotateTableView);
        assertTrue(wheel.findViewById(R.id.alralin_luckycat_iv_go).isShown());
    }
}
