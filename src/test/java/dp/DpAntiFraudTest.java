package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.core.util.AntiFraudManager;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anti-fraud check (a helper nothing starts yet): a device the server flags is blocked. */
@RunWith(RobolectricTestRunner.class)
public class DpAntiFraudTest extends DpTestBase {

    @Test
    public void aFlaggedDeviceIsBlocked() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        String did = DeviceUtils.getDid();
        try {
            // the device id the analytics SDK hands over later; a new token is taken for it
            DeviceUtils.setDid("did_7700000001");
            String token = TokenHelper.getInstance().getToken();
            TokenHelper.getInstance().update();
            await(() -> !token.equals(TokenHelper.getInstance().getToken()));
            assertFalse(AntiFraudManager.getInstance().isBlock());
            AntiFraudManager.getInstance().init();
            await(() -> AntiFraudManager.getInstance().isBlock());
            assertTrue(AntiFraudManager.getInstance().isBlock());
        } finally {
            // the device's own id again, and a token of it (the start's token was of this id)
            DeviceUtils.setDid(did);
            String flagged = TokenHelper.getInstance().getToken();
            TokenHelper.getInstance().update();
            await(() -> !flagged.equals(TokenHelper.getInstance().getToken()));
        }
    }
}
