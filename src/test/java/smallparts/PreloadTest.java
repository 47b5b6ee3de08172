package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bytedance.vcloud.networkpredictor.NetworkPredictorLoader;
import com.bytedance.vcloud.preload.IMediaLoadMDL;
import com.bytedance.vcloud.preload.MediaLoadManager;
import com.bytedance.vcloud.preload.PreloadLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The media preload, with the video engine's part as a short example: it makes the preload manager with its
 * media data loader, starts it, sets its interval and scene, and loads the speed predictor's
 * library; without their native libraries both stay inert.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    @Test
    public void videoEngineStartsThePreloadAndThePredictor() {
        MediaLoadManager manager = new MediaLoadManager(new IMediaLoadMDL() {
        });
        assertFalse(PreloadLoader.loaded);
        assertFalse(PreloadLoader.loadError.isEmpty());
        manager.start();
        manager.setIntervalMs(100);
        manager.createScene("feed");
        assertEquals(500, manager.getIntervalMs());
        assertEquals(1.0f, manager.getPlayTaskProgress(), 0f);
        assertNull(manager.getLoadStrategy());

        NetworkPredictorLoader.loadLibrary();
        assertFalse(NetworkPredictorLoader.loaded);
    }
}
