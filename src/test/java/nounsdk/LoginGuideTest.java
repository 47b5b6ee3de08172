package nounsdk;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.alralin.nounsdk.core.activity.NounDramaAuthorActivity;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J-UI-7: the profile page's sign-in opens the login guide, which asks for the policy tick first,
 * reports that the chat app is missing, and closes on its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideTest {

    @Test
    public void guideNeedsThePolicyTickThenReportsTheMissingChatApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        NounDramaAuthorActivity page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup().get();
        page.findViewById(R.id.noun_btn_wx_login).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("登录领取", ((TextView) guide.findViewById(R.id.noun_btn)).getText().toString());

        guide.findViewById(R.id.noun_btn).performClick();
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        guide.findViewById(R.id.noun_privacy_root).performClick();
        guide.findViewById(R.id.noun_btn).performClick();
        NounStartTest.idle();
        assertEquals("登录失败，请安装微信后重试", ShadowToast.getTextOfLatestToast());

        guide.findViewById(R.id.noun_iv_close).performClick();
        assertFalse(guide.isShowing());
    }
}
