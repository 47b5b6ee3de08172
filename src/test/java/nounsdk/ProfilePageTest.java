/*
 * Starts the SDK and opens the profile screen as a guest, then checks the sign-in button, the
 * hidden user block, the user id and the wallet text. The second test destroys the screen, pushes
 * a new reward state, and checks that the old text stays.
 */
package nounsdk;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.core.activity.NounDramaAuthorActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.pendant.TaskStateSwitchMap;
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile page offers a guest the sign-in in place of the user block, and shows the
 * wallet balance the reward server answers (35 fen in its wallet).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    @Test
    public void guestSeesTheSignInAndTheBalance() {
        Application app = RuntimeEnvironment.getApplication();
        // startSdk waits up to 30 seconds for the init callback and gives false if the init failed
        // or never answered.
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        NounDramaAuthorActivity page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup().get();
        // Idling lets the work posted while the screen was set up, such as the balance answer,
        // reach the views before they are read.
        NounStartTest.idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.noun_btn_wx_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.noun_layout_user_info).getVisibility());
        assertEquals("ID：0", ((TextView) page.findViewById(R.id.noun_tv_user_id)).getText().toString());
        TextView balance = page.findViewById(R.id.noun_tv_wallet_number);
        assertEquals(View.VISIBLE, balance.getVisibility());
        // The 35 fen in the wallet shows as 0.35.
        assertEquals("现金 0.35 元", balance.getText().toString());
    }

    @Test
    public void aClosedPageNoLongerHearsTheBalance() {
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(RuntimeEnvironment.getApplication()));
        ActivityController<NounDramaAuthorActivity> page = Robolectric.buildActivity(NounDramaAuthorActivity.class).setup();
        NounStartTest.idle();
        // The view is kept before the screen is destroyed, so its text can still be read
        // afterwards.
        TextView balance = page.get().findViewById(R.id.noun_tv_wallet_number);
        page.pause().stop().destroy();
        // The update goes out after destroy, so an unchanged text shows that the page stopped
        // listening.
        TaskStateSwitchMap.update(new CurrentRewardData(0, 120, null)); // a reward paid elsewhere
        assertEquals("现金 0.35 元", balance.getText().toString());
    }
}
