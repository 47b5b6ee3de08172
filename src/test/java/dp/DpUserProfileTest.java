/*
 * Loads the signed-in user's profile through UserProfileElement. It checks that the element passed
 * to the success callback has a name starting with "user" and a ".png" avatar, and that the
 * element has no name before loading.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.buhomepage.UserProfileElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/** The user profile behind the factory's loadUserProfile: the server's profile of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DpUserProfileTest extends DpTestBase {

    @Test
    public void theLoadedProfileReplacesTheEmptyOne() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final CountDownLatch done = new CountDownLatch(1);
        final IDPElement[] loaded = new IDPElement[1];
        // Both callbacks release the latch, so an error doesn't wait out the 10 s. onError leaves
        // loaded[0] null, and assertNotNull then reports it.
        UserProfileElement element = new UserProfileElement(new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(IDPElement e) {
                loaded[0] = e;
                done.countDown();
            }

            @Override
            public void onError(int code, String msg) {
                done.countDown();
            }
        });
        // Before load the element's profile has a null name, so the later checks show the loaded
        // data replaced it.
        assertEquals(null, element.getUserProfile().getName());
        element.load();
        assertTrue(DpTestBase.waitFor(done));

        assertNotNull(loaded[0]);
        assertTrue(loaded[0].getUserProfile().getName().startsWith("user"));
        assertTrue(loaded[0].getUserProfile().getAvatar().endsWith(".png"));
    }
}
