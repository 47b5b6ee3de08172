package proguard;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alralin.nounsdk.proguard.adcache.SettingsManager;
import com.alralin.nounsdk.proguard.lizard.LizardHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.AppLogEvents;

/**
 * J-NP-11: the task pages' offline cache starts after the reward bring-up and works only with this
 * run's task settings. Those come from the signed reward API, refused as the program stands: the
 * cache neither updates nor serves, even the files a previous run left, and the pages load from
 * the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.started") // a sandbox of its own: the reward SDK comes up once a process
public class LizardCacheTest {

    @Test
    public void withoutThisRunsSettingsTheCacheNeitherUpdatesNorServes() throws Exception {
        Application app = NpbLoginTest.startSdk();
        // what an earlier run's update left in the cache folder
        File js = new File(app.getCacheDir(), "lizard/pangle_reward/js");
        js.mkdirs();
        Files.write(new File(js, "task.js").toPath(), "window.taskReady = true;".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(js, "index.json").toPath(), new JSONObject().put("/task.js", new JSONObject()
                .put("version", "1").put("size", 24).put("url", "https://cdn.example/task.js").put("file", "task.js"))
                .toString().getBytes(StandardCharsets.UTF_8));

        assertTrue(RewardBringUpTest.bringUp(app));
        LizardHelper.INSTANCE.init(); // as NounSdkInitializer does once the reward SDK is up
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!SettingsManager.INSTANCE.getHasSettings());
        assertNull(LizardHelper.INSTANCE.interceptRequest(
                "https://api-a.example/feoffline/open_fission_falcon_iso/luckycat/resource/task.js"));
        assertTrue(AppLogEvents.sent("alralin_luckycat_res_update_start").isEmpty());
    }
}
