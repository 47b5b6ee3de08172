/*
 * Drives LoginActivity against the demo server by typing into its account and password fields and
 * clicking its buttons. NounStartTest.idle lets the requests finish, and DemoAccount.current shows
 * who is logged in. Registering and then logging in with a wrong password leaves no account; the
 * right password stores user id 10001. DemoAccount is static state, so each test clears it first.
 * The second test sets the static LoginActivity.loginCallback before building the screen, then
 * leaves without an account and checks that only a failure is reported.
 */
package nounsdk;

import android.app.Application;
import android.widget.EditText;

import com.alralin.nounsdk.core.utils.test_account.DemoAccount;
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager;
import com.alralin.nounsdk.core.utils.test_account.LoginActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.alralin.reward.AlralinAccount;
import com.bytedance.alralin.reward.api.login.IRedLoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The test account screen registers and logs in on the demo server; a wrong password logs nobody in. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

    /**
     * Replaces both fields each time, so each click reads only the latest pair.
     */
    private static void type(LoginActivity act, String mobile, String password) {
        ((EditText) act.findViewById(R.id.account)).setText(mobile);
        ((EditText) act.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void registerThenLoginSavesAccount() {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        // the reward init hands the app context to the task SDK before this screen can open
        InnerManager.setContext(app);
        // Clearing the stored account stops an earlier test's account from satisfying the null and
        // non-null checks below.
        DemoAccount.clear();
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(act, "13800000000", "secret");
        act.findViewById(R.id.button_register).performClick();
        // Waits for the registration to finish before the login attempts.
        NounStartTest.idle();

        type(act, "13800000000", "wrong");
        act.findViewById(R.id.button_login).performClick();
        NounStartTest.idle();
        // A wrong password must leave no account stored.
        assertNull(DemoAccount.current);

        type(act, "13800000000", "secret");
        act.findViewById(R.id.button_login).performClick();
        // Idles up to ten times, stopping as soon as an account appears, so a login that never
        // succeeds fails the test instead of hanging it.
        for (int i = 0; i < 10 && DemoAccount.current == null; i++) {
            NounStartTest.idle();
        }
        assertNotNull(DemoAccount.current);
        // The id the demo server gives the registered account.
        assertEquals(10001L, DemoAccount.current.getUserId());
    }

    @Test
    public void leavingWithoutAnAccountReportsAFailedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        InnerManager.setContext(app);
        DemoAccount.clear();
        List<String> results = new ArrayList<>();
        // Set before the activity is built, so the screen reports to this callback.
        LoginActivity.loginCallback = new IRedLoginCallback() {
            public void onSuccess(AlralinAccount account) {
                results.add("success");
            }
            public void onFailed() {
                results.add("failed");
            }
        };
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        act.findViewById(R.id.btn_fail).performClick();
        // The singleton list proves that failure was reported once and onSuccess was never called.
        assertEquals(Collections.singletonList("failed"), results);
    }
}
