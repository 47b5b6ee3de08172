package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.volcengine.mobsecBiz.metasec.ml.PglMSConfig;
import com.volcengine.mobsecBiz.metasec.ml.PglMSManager;
import com.volcengine.mobsecBiz.metasec.ml.PglMSManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The security-SDK facade, with the ad SDK's part as a short example: it starts the security SDK with its app id,
 * hands it its token, pauses and resumes it, and gets the manager of its app id (only a started app
 * id has one).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFacadeTest {
    @Test
    public void adSdkStartsTheSecuritySdkAndGetsItsManager() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PglMSManagerUtils.init(context, new PglMSConfig("5001")));
        PglMSManagerUtils.initToken("token");
        PglMSManagerUtils.pause();
        PglMSManagerUtils.resume();

        PglMSManager manager = PglMSManagerUtils.get("5001");
        assertNotNull(manager);
        assertEquals("5001", manager.getAppId());
        assertNull(PglMSManagerUtils.get("5002"));
    }
}
