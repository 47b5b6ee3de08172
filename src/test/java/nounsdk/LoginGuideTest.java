package nounsdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alralin.nounsdk.core.activity.NounDramaAuthorActivity;
import com.alralin.nounsdk.core.login.guide.GuideStyle;
import com.alralin.nounsdk.core.login.guide.LoginGuideManager;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.account4.LoginCallback;
import com.alralin.nounsdk.proguard.account4.LoginService;
import com.alralin.nounsdk.proguard.account4.UserInfo;
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus;
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;
import com.bytedance.ug.sdk.luckycat.api.utils.Constants;
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.BridgeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile page's sign-in opens the login guide, which asks for the policy tick first,
 * reports that the chat app is missing, and closes on its close button; its agreement link opens the
 * agreement page with the bridge methods the guide adds for it. With the chat app, the guide's
 * sign-in claims the red packet it offers: the wallet gets its reward, once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideTest {

    /**
     * The process's first home or player screen shows the launch login guide. The guide manager keeps one
     * guide at a time and lets it go only when that guide's own buttons close it, so a screen an earlier
     * test left may still hold it, and this page's guide would be refused.
     */
    @Before
    public void noGuideLeftOpen() {
        LoginGuideManager.INSTANCE.setCurrentDialog(null);
    }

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

    /** A touch outside the guide closes it as its close button does: the caller hears -1, and a later guide shows. */
    @Test
    public void aTouchOutsideClosesTheGuideAsItsCloseButtonDoes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        NounDramaAuthorActivity page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup().get();
        int[] failure = {0};
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code;
            }
        };
        LoginGuideManager.INSTANCE.show(page, GuideStyle.IAAP, callback, "", "", "", "test");
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        NounStartTest.idle();
        assertFalse(guide.isShowing());
        assertEquals(-1, failure[0]);

        LoginGuideManager.INSTANCE.show(page, GuideStyle.IAAP, callback, "", "", "", "test");
        assertNotSame(guide, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(instrumentedPackages = "nounsdk.redpacketguide") // a sandbox of its own: it signs in
    public void redPacketGuidesSignInPaysItsRedPacket() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.installChatApp(app);
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        ILuckyCatService service = ServiceManager.getInstance().getService(ILuckyCatService.class);
        int before = rmb(service);
        NounDramaAuthorActivity page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.noun_btn_wx_login).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.noun_privacy_root).performClick();
        guide.findViewById(R.id.noun_btn).performClick();
        Screens.answerSignIn(app);
        // the red packet's reward video plays, then its claim pays the wallet
        for (int i = 0; i < 10 && rmb(service) == before; i++) {
            NounStartTest.idle();
        }
        assertEquals(before + 188, rmb(service));
        assertFalse("新人红包领取失败".equals(ShadowToast.getTextOfLatestToast()));

        // signed out and in again through the guide: the one-time red packet is done and pays nothing more
        LoginService.INSTANCE.logout(page, null, "test");
        NounStartTest.idle();
        assertFalse("signed out", LoginService.INSTANCE.isLoggedIn());
        page.findViewById(R.id.noun_btn_wx_login).performClick();
        guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.noun_privacy_root).performClick();
        guide.findViewById(R.id.noun_btn).performClick();
        Screens.answerSignIn(app);
        // its ad plays again, and the guide reports the claim the server refuses
        for (int i = 0; i < 10 && !"新人红包领取失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            NounStartTest.idle();
        }
        assertEquals(before + 188, rmb(service));
        TaskStatus[] status = new TaskStatus[1];
        service.getOneTimeTaskStatus("redpacket", new IOneTimeTaskCallback() {
            @Override
            public void onSuccess(TaskStatus taskStatus) {
                status[0] = taskStatus;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
            }
        });
        NounStartTest.idle();
        assertEquals(1, status[0].getTaskStep().getRewardStatus());
    }

    /** The cash (in fen) of the wallet the task SDK queries. */
    private static int rmb(ILuckyCatService service) {
        CurrentRewardData[] got = new CurrentRewardData[1];
        service.queryCurrentReward(new IGetRewardOneTimeCallback() {
            @Override
            public void onSuccess(CurrentRewardData data) {
                got[0] = data;
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
            }
        });
        for (int i = 0; i < 5 && got[0] == null; i++) {
            NounStartTest.idle();
        }
        return got[0].getRmb();
    }

    @Test
    public void agreementLinkOpensThePageWithTheGuidesBridge() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        NounDramaAuthorActivity page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup().get();
        page.findViewById(R.id.noun_btn_wx_login).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        TextView agreement = guide.findViewById(R.id.noun_tv_privacy);
        Spanned text = (Spanned) agreement.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        guide.findViewById(R.id.noun_iv_close).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LuckyCatBrowserActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra(Constants.BUNDLE_URL);
        assertTrue(url, url.contains("privacy_key=shortEpisodeUserAgreement"));
        LuckyCatBrowserActivity screen = Robolectric.buildActivity(LuckyCatBrowserActivity.class, opened).setup().get();
        WebView web = Screens.webPage(screen.getWindow().getDecorView(), "");
        // the page adds the common parameters to the url it loads
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(url));
        Object[] answer = new Object[1];
        BridgeManager.INSTANCE.call(web, "nounIsLogin", new JSONObject(), data -> answer[0] = data.get("data"));
        assertEquals(0, ((Map<?, ?>) answer[0]).get("is_login"));
    }
}
