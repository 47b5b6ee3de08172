/*
 * Drives the pay H5 page's bridge methods in a Robolectric process, one test per purpose group.
 * Before each test a fresh page opens with a recording host. Each test then calls a bridge method
 * by name with JSON params. Some tests check the map that call returns at once; the signing and
 * media tests instead read bridge.answer once the main looper has been pumped. The pay test puts
 * its own pay hook on the shared callback center and checks what reaches it, then closes the page
 * and reads the result the host heard.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.alralin.nounsdk.proguard.timetrack.TimeTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The XBridge "ttcjpay.*" methods registered on the pay web view when the H5 page is
 * made; one call per purpose group, from the page's bridge to the method and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayXBridgeTest {
    /**
     * Reopened before every test, so no page state carries from one test to the next.
     */
    private CJPayH5Activity page;
    /**
     * Bound to this page's web view; its answer field holds the reply of methods that answer after
     * call has returned.
     */
    private PayPages.XBridge bridge;
    /**
     * Records what the host is told; tests read results from its end so the latest result is the
     * one checked.
     */
    private Events host;

    @Before
    public void openPage() {
        // a fresh process has no pay run going; a run an earlier test left would release this page's observer at its end
        TimeTask.getInstance().end(CJPayCallBackCenter.CODE_CANCEL);
        // Made before the page opens so the page is opened with this recorder as its host.
        host = new Events();
        page = PayPages.open("https://pay.example/verify", host);
        bridge = new PayPages.XBridge(page.getWebView());
    }

    /**
     * Gives back what the bridge hands back at once; methods that answer later are read from
     * bridge.answer instead.
     */
    private Map<String, Object> call(String name, JSONObject params) {
        return bridge.call(name, params);
    }

    @Test
    public void payGroupHandsTheOrderToTheHostPayAndThePageCloseReportsTheResult() throws Exception {
        // Slot 0 holds sdk_info and slot 1 source as the hook received them; an array so the
        // lambda can write into it.
        String[] got = new String[2];
        // The hook answers at once with code 0, so the ttpay reply already carries that code when
        // call returns.
        CJPayCallBackCenter.getInstance().setGeneralPay((activity, sdkInfo, service, subWay, referer, ext, source, hostInfo, cb) -> {
            got[0] = sdkInfo;
            got[1] = source;
            cb.onResult(0, "paid");
        });
        // sdk_info is passed as a JSON string and service as the number 12.
        Map<String, Object> result = call("ttcjpay.ttpay", new JSONObject().put("sdk_info", "{\"trade_no\":\"T1\"}").put("service", 12));
        assertEquals("{\"trade_no\":\"T1\"}", got[0]);
        // source is not among the params; the bridge supplies from_h5 on its own.
        assertEquals("from_h5", got[1]);
        assertEquals(0, ((Map<?, ?>) result.get("data")).get("code"));

        // code is sent as the string "0", yet the host's result must read as the int 0.
        call("ttcjpay.closeCallback", new JSONObject().put("service", "pay").put("code", "0"));
        assertEquals(0, host.results.get(host.results.size() - 1).getCode());
        assertEquals("pay", host.results.get(host.results.size() - 1).getCallBackInfo().get("service"));
        // The close call also finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void signingWithTheSecondWalletAnswersThatTheUserBackedOut() throws Exception {
        call("ttcjpay.signAlipay", new JSONObject().put("sign_params", "biz=sign").put("appId", "800"));
        // Polls for up to 10 s of real time, idling the main looper each round, because the reply
        // arrives outside the call.
        Waits.until(() -> {
            ShadowLooper.idleMainLooper();
            return bridge.answer != null;
        });
        Map<?, ?> data = (Map<?, ?>) bridge.answer.get("data");
        // The reply carries code 2, and its msg must contain the string 6001.
        assertEquals(2, data.get("code"));
        assertTrue(((String) data.get("msg")).contains("6001"));
    }

    @Test
    public void identityGroupAnswersTheFaceCheckThatTheHostCannotRun() throws Exception {
        Map<String, Object> result = call("ttcjpay.faceVerification", new JSONObject().put("scene", "pay").put("ticket", "t"));
        // The result nests data twice: the outer map's data entry holds a JSONObject that again
        // has a data key.
        JSONObject data = (JSONObject) ((Map<?, ?>) result.get("data")).get("data");
        assertEquals(-1, data.getInt("code"));
    }

    @Test
    public void envGroupTellsWhetherTheWalletAppIsInstalled() throws Exception {
        // No package is installed in the shadow package manager yet, so installed is 0.
        Map<String, Object> before = call("ttcjpay.isAppInstalled", new JSONObject().put("open_url", "weixin://"));
        assertEquals(0, ((Map<?, ?>) before.get("data")).get("installed"));

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        Map<String, Object> after = call("ttcjpay.isAppInstalled", new JSONObject().put("open_url", "weixin://"));
        assertEquals(1, ((Map<?, ?>) after.get("data")).get("installed"));
    }

    @Test
    public void mediaGroupReturnsThePickedPhoto() throws Exception {
        // For album, the picked uri returned as the result's data is what file_path must echo.
        chooseMedia("album", new Intent().setData(Uri.parse("content://media/7")));
        JSONObject data = (JSONObject) ((Map<?, ?>) bridge.answer.get("data")).get("data");
        assertEquals("content://media/7", data.getString("file_path"));
    }

    @Test
    public void mediaGroupReturnsTheTakenPhoto() throws Exception {
        // For camera no result intent is given, so the expected path is the EXTRA_OUTPUT the
        // capture intent carried.
        Intent capture = chooseMedia("camera", null);
        JSONObject data = (JSONObject) ((Map<?, ?>) bridge.answer.get("data")).get("data");
        assertEquals(String.valueOf(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), data.getString("file_path"));
    }

    /** Asks the page's media group for a photo from the source, answers the pick or capture with the result, and gives back what was started. */
    private Intent chooseMedia(String source, Intent result) throws Exception {
        // The bridge answers by starting the media callback activity from the page rather than
        // replying at once.
        call("ttcjpay.chooseMedia", new JSONObject().put("source_type", source));
        Intent mediaPage = shadowOf(page).getNextStartedActivity();
        // The started intent is built into a real activity; setup runs its lifecycle, which starts
        // the pick or capture for result.
        CJPayChooseMediaCallBackActivity media = Robolectric.buildActivity(CJPayChooseMediaCallBackActivity.class, mediaPage).setup().get();
        Intent asked = shadowOf(media).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK with the given intent, which is null in the camera case.
        shadowOf(media).receiveResult(asked, Activity.RESULT_OK, result);
        // Idling lets the reply reach bridge.answer before the caller reads it.
        ShadowLooper.idleMainLooper();
        return asked;
    }
}
