/*
 * Builds a sign-in task detail by hand and parses it with SigninDetailApi. It shows a
 * SigninDoneDialog with a SignInPresenter over that detail, reads the title the dialog shows, then
 * closes the dialog. A short server title must appear as given. A 400-character one must give way
 * to the default "恭喜发财".
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.rewardcallback.SigninDetailApi;
import com.alralin.nounsdk.proguard.signin.SigninDetailModel;
import com.alralin.nounsdk.proguard.signinpresenter.SignInPresenter;
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SigninDoneDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Done dialog: the signed-in dialog shows the server's title when it fits its line, else the default title. */
@RunWith(RobolectricTestRunner.class)
public class SigninDoneDialogTest {

    /** The sign-in task as the task detail carries it, signed today. */
    private static SigninDetailModel signedIn(String title) throws Exception {
        // Seven day rewards of 10, 20, … 70 gold, with day 3 marked as today and completed, make
        // the task read as signed in today.
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            days.put(new JSONObject().put("reward_amount", i * 10).put("reward_type", "gold"));
        }
        // Only display_title_first varies between calls; amount, reward type and button text stay
        // fixed, so the title alone decides what is shown.
        JSONObject extra = new JSONObject()
                .put("task_strategy", new JSONObject().put("type", 0))
                .put("sign_in_detail", new JSONObject().put("today_day", 3).put("is_today_completed", true)
                        .put("day_rewards", days))
                .put("task_done_popup", new JSONObject().put("amount", 30).put("reward_type", "gold")
                        .put("display_btn", "明天再来").put("display_title_first", title));
        // The detail is wrapped as a tasks array holding one task with key sign_in, and its popup
        // data sits under server_extra.
        return SigninDetailApi.INSTANCE.parseDetail(new JSONObject().put("tasks", new JSONArray()
                .put(new JSONObject().put("task_key", "sign_in").put("server_extra", extra))));
    }

    private static String shownTitle(Activity activity, String title) throws Exception {
        // Each call makes a new presenter and dialog, so the two titles are checked independently.
        SigninDoneDialog dialog = new SigninDoneDialog(activity, new SignInPresenter(signedIn(title)));
        dialog.show();
        String shown = ((TextView) dialog.findViewById(R.id.alralin_tv_dialog_signin_done_title)).getText().toString();
        // The close button must dismiss the dialog; asserting this makes sure one call leaves no
        // dialog showing before the next.
        dialog.findViewById(R.id.alralin_dialog_signin_close).performClick();
        assertFalse(dialog.isShowing());
        return shown;
    }

    @Test
    public void titleThatFitsIsShownElseTheDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("签到成功", shownTitle(activity, "签到成功"));

        // 100 repeats of the four-character "连续签到" give 400 characters, which the test expects not
        // to fit the title line.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            tooLong.append("连续签到");
        }
        assertEquals("恭喜发财", shownTitle(activity, tooLong.toString()));
    }
}
