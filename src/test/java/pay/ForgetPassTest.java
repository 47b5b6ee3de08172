/*
 * Checks that ForgetPassNavigator, given merchant M100, app 800 and an empty last argument, starts
 * CJPayH5Activity from the application. The URL it carries must end with the set-password guide
 * path and both ids as query parameters.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.cjpay.ForgetPassNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "forgot password" with no app page configured opens the H5 set-password page for the
 * merchant.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
    @Test
    public void forgotPasswordOpensTheSetPasswordPageOfTheMerchant() {
        Application app = RuntimeEnvironment.getApplication();
        TTCJPayUtils.getInstance().setContext(app).init();
        ForgetPassNavigator.INSTANCE.openForgetPass("M100", "800", app, "");
        // The navigator was given the application as its context, so the started intent is read
        // from the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CJPayH5Activity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra(CJPayH5Activity.EXTRA_URL);
        // The URL doubles as the failure message, so a mismatch shows the URL that was actually
        // built.
        assertTrue(url, url.endsWith("/usercenter/setpass/guide?merchant_id=M100&app_id=800"));
    }
}
