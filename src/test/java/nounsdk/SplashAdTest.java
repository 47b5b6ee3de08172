package nounsdk;

import android.app.Activity;
import android.app.Application;

import com.alralin.nounsdk.api.ISplashAdCallback;
import com.alralin.nounsdk.api.internal.NounSdkInstance;
import com.alralin.nounsdk.core.NounSdkImpl;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The cold splash asked for by the host fails with its code when the entry screen is gone or the splash switches are off. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the settings the app starts with (the server's, once a test started the SDK, switch the splash on)
@Config(instrumentedPackages = "nounsdk.splash")
public class SplashAdTest {

    @Test
    public void coldSplashFailsWithTheCodeOfItsCause() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        NounSdkInstance.getInstance().mNounSdkImpl = NounSdkImpl.getInstance();
        List<String> heard = new ArrayList<>();
        ISplashAdCallback callback = new ISplashAdCallback() {
            @Override
            public void onShow() {
                heard.add("show");
            }

            @Override
            public void onClick() {
                heard.add("click");
            }

            @Override
            public void onClose(int reason) {
                heard.add("close:" + reason);
            }

            @Override
            public void onFail(int reason) {
                heard.add("fail:" + reason);
            }
        };

        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        gone.finish();
        NounSdkInstance.getInstance().nounService().loadSplashAd(gone, callback);
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        // no splash switch is on in the settings the app starts with
        NounSdkInstance.getInstance().nounService().loadSplashAd(entry, callback);

        assertEquals(Arrays.asList("fail:100", "fail:2"), heard);
    }
}
