/*
 * Builds a task list the way a page hands it over, parses it with SigninDetailApi and passes the
 * model to SigninHelper.showSignIn with a SignInCallback that stores the page's answer in a field.
 * Strategy type 0 gives a daily model, which opens a SignInDailyDialog and answers nothing yet.
 * Strategy type 1, or a detail with no tasks, ends at once, and the end status is read from the
 * answer's "data" map.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge3.SignInCallback;
import com.alralin.nounsdk.proguard.bridge3.ToastMethod;
import com.alralin.nounsdk.proguard.rewardcallback.SigninDetailApi;
import com.alralin.nounsdk.proguard.rewardcallback.SigninHelper;
import com.alralin.nounsdk.proguard.signin.SigninDetailModel;
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod;
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SignInDailyDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

/** Daily sign-in, from the task detail the page hands over to the dialog or the end status. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    /**
     * The last map the callback delivered; it stays null until the flow ends. JUnit makes a new
     * instance for each test, so each test starts with null.
     */
    private Map<String, Object> answer;

    /**
     * The "sign_in" task sits second, after an unrelated one, so the parser has to find it by
     * task_key rather than by position; today is day 3 and not yet completed.
     */
    private static JSONObject detail(int strategyType) throws Exception {
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            // Day i is worth i*10 gold: days 1 to 7 give 10 to 70, and day 3 gives 30, the same as
            // the popup amount.
            days.put(new JSONObject().put("reward_amount", i * 10).put("reward_type", "gold"));
        }
        JSONObject extra = new JSONObject()
                .put("task_strategy", new JSONObject().put("type", strategyType))
                .put("sign_in_detail", new JSONObject().put("today_day", 3).put("is_today_completed", false)
                        .put("day_rewards", days))
                .put("task_done_popup", new JSONObject().put("amount", 30).put("reward_type", "gold")
                        .put("display_btn", "领取今日奖励").put("display_title_first", "签到成功"));
        return new JSONObject().put("tasks", new JSONArray()
                .put(new JSONObject().put("task_key", "other").put("server_extra", new JSONObject()))
                .put(new JSONObject().put("task_key", "sign_in").put("server_extra", extra)));
    }

    /**
     * The callback holds the bridge method, a fresh WebView and the activity through weak
     * references; its answer lambda only records the delivered map.
     */
    private SignInCallback callback(Activity activity) {
        XCoreBridgeMethod method = new ToastMethod();
        return new SignInCallback(new WeakReference<>(method), new WeakReference<>(new WebView(activity)),
                new WeakReference<Context>(activity), data -> answer = data);
    }

    @SuppressWarnings("unchecked")
    private String endStatus() {
        // Throws a NullPointerException if no answer arrived, so call it only after a flow that
        // ends at once.
        return (String) ((Map<String, Object>) answer.get("data")).get("end_status");
    }

    @Test
    public void dailySignInOpensTheDailyDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SigninDetailModel model = SigninDetailApi.INSTANCE.parseDetail(detail(0));
        // Strategy type 0 maps to the Daily type.
        assertSame(SigninDetailModel.SigninType.Daily.INSTANCE, model.getSigninType());
        assertEquals(3, model.getToday());
        assertEquals(7, model.getDayList().size());
        assertEquals("领取今日奖励", model.getTaskPopup().getDisplayBtn());

        SigninHelper.INSTANCE.showSignIn(model, callback(activity));
        // Robolectric's latest shown dialog is the one showSignIn opened.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof SignInDailyDialog);
        assertTrue(shown.isShowing());
        assertNull(answer); // the page hears the end only when the dialog closes
    }

    @Test
    public void otherTypesAndMissingDetailEndAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SigninHelper.INSTANCE.showSignIn(SigninDetailApi.INSTANCE.parseDetail(detail(1)), callback(activity));
        // Type 1 is not daily, so the flow ends with the invalid-model status.
        assertEquals("STATUS_SIGNIN_MODEL_INVALID", endStatus());

        // An empty object has no "tasks" array, so the model is empty.
        SigninHelper.INSTANCE.showSignIn(SigninDetailApi.INSTANCE.parseDetail(new JSONObject()), callback(activity));
        assertEquals("STATUS_SIGNIN_MODEL_EMPTY", endStatus());
    }
}
