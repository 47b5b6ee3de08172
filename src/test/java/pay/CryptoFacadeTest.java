package pay;

import static org.junit.Assert.assertEquals;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-E3-13: field encryption goes to the native cipher; without it every call fails and is reported. */
@RunWith(RobolectricTestRunner.class)
public class CryptoFacadeTest {

    @Test
    public void encryptWithoutTheNativeCipherGivesEmptyAndReportsTheError() {
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);

        assertEquals("", CryptoFacade.encrypt("6222000011112222", "", "bind_card", "card_no"));
        assertEquals("-100", events.last("wallet_rd_enigma_error").get("error_code"));
        assertEquals("0", events.last("wallet_rd_enigma_result").get("enigma_result"));

        assertEquals("", CryptoFacade.decrypt("", "bind_card", "card_no"));
        assertEquals("decrypt", events.last("wallet_rd_enigma_params_error").get("enigma_type"));
        assertEquals(3, CryptoFacade.getType());
    }
}
