package pay;

import static org.junit.Assert.assertEquals;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade;
import com.talralix.nativeloader.Tfcc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Field encryption goes to the native cipher; what it can't decipher gives empty and is reported. */
@RunWith(RobolectricTestRunner.class)
public class CryptoFacadeTest {

    @Test
    public void aFieldEncipheredForTheServerIsNotReadBackAndTheFailureIsReported() {
        Events events = new Events();
        CJPayCallBackCenter.getInstance().setObserver(events);

        // enciphered under the server's public key: the client's own key does not open it
        String forServer = CryptoFacade.encrypt("6222000011112222", "PK-server", "bind_card", "card_no");
        assertEquals("", CryptoFacade.decrypt(forServer, "bind_card", "card_no"));
        assertEquals(String.valueOf(Tfcc.ERROR_CIPHER), events.last("wallet_rd_enigma_error").get("error_code"));
        assertEquals("0", events.last("wallet_rd_enigma_result").get("enigma_result"));

        assertEquals("", CryptoFacade.decrypt("", "bind_card", "card_no"));
        assertEquals("decrypt", events.last("wallet_rd_enigma_params_error").get("enigma_type"));
        assertEquals(3, CryptoFacade.getType());
    }
}
