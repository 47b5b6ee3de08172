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

/** J-VC-1: without their native libraries the predictor loader and the preload manager stay inert. */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    @Test
    public void managerRunsItsNoLibraryPath() {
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
