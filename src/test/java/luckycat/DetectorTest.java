/*
 * Checks the integration self-check: SDK version detections registered on the process-wide
 * Detector are run by detect(), and each result goes to the registered posters. The debug poster
 * starts the alert screen with the failing items, while the log poster only writes through the
 * depend's onLog. setUp empties the detection list and re-inits the detector each test, and onLog
 * messages collect in logs so tests can count them.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.ug.sdk.detect.DetectResult;
import com.bytedance.ug.sdk.detect.Detector;
import com.bytedance.ug.sdk.detect.IDetectorDepend;
import com.bytedance.ug.sdk.detect.detections.AbsSdkVersionDetection;
import com.bytedance.ug.sdk.detect.poster.DefaultDebugPoster;
import com.bytedance.ug.sdk.detect.poster.DefaultLogPoster;
import com.bytedance.ug.sdk.detect.ui.DetectionPostItem;
import com.bytedance.ug.sdk.detect.ui.FatalAlertDialog;
import com.bytedance.ug.sdk.detect.ui.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The integration self-check, posted as a log or as the alert screen. */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    /**
     * Filled by the depend's onLog as "level:msg"; the tests only count entries.
     */
    private final List<String> logs = new ArrayList<>();
    private Application app;

    /** A version check of one SDK between two bounds, compared as plain numbers. */
    private static AbsSdkVersionDetection version(final String current, final String low, final String high) {
        // Every detection built here reports the SDK name "ad"; only the current version and the
        // two bounds differ.
        return new AbsSdkVersionDetection() {
            @Override public String sdkName() { return "ad"; }
            @Override public String versionLowerBound() { return low; }
            @Override public String versionUpperBound() { return high; }
            @Override public String sdkVersion() { return current; }
            @Override public Comparator<String> versionComparator() {
                // Parses both sides as ints, so versions must be plain decimal strings; for
                // example "10" against "9" gives 1, where a string compare would put "10" first.
                return (a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Detector is a process-wide object: start each test with no detections registered.
        java.lang.reflect.Field f = Detector.class.getDeclaredField("mDetectionList");
        f.setAccessible(true);
        ((List<?>) f.get(Detector.INSTANCE)).clear();
        // A fresh depend each test, so logs only ever holds this test's lines.
        Detector.INSTANCE.init(new IDetectorDepend() {
            @Override public void onLog(int level, String tag, String msg, Throwable tr) {
                logs.add(level + ":" + msg);
            }
        });
    }

    @Test
    public void versionBelowLowerBoundIsFatalAndOpensTheAlertWithoutExit() {
        // "3" is under the lower bound "5" and fails as fatal, while "6" passes; detect()
        // therefore returns false and only one item reaches the alert.
        Detector.INSTANCE.registerDetection(version("3", "5", "9"));
        Detector.INSTANCE.registerDetection(version("6", "5", "9"));
        Detector.INSTANCE.registerPoster(new DefaultDebugPoster(app));

        assertFalse(Detector.INSTANCE.detect());

        // getNextStartedActivity consumes the intent, and the alert below is built from it so it
        // sees the same "items" extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FatalAlertDialog.class.getName(), started.getComponent().getClassName());
        Parcelable[] items = started.getParcelableArrayExtra("items");
        assertEquals(1, items.length);
        assertEquals(Level.FATAL, ((DetectionPostItem) items[0]).getLevel());

        FatalAlertDialog screen = Robolectric.buildActivity(FatalAlertDialog.class, started).setup().get();
        // With a fatal item the exit button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_exit).getVisibility());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_items)).getAdapter().getCount());
        // Both results were also logged, the passing one included.
        assertEquals(2, logs.size());
    }

    @Test
    public void allWithinBoundsPassesAndOnlyLogs() {
        // "5" and "9" equal the bounds and still pass, so the bounds are inclusive here.
        Detector.INSTANCE.registerDetection(version("5", "5", "9"));
        Detector.INSTANCE.registerDetection(version("9", "5", "9"));
        Detector.INSTANCE.registerPoster(new DefaultDebugPoster(app));

        assertTrue(Detector.INSTANCE.detect());
        // Null means no poster started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(2, logs.size());
    }

    @Test
    public void errorOnlyAlertCanBeClosed() {
        Detector.INSTANCE.registerPoster(new DefaultLogPoster());
        // A lone warning through the log poster gives one log line and no screen.
        Detector.INSTANCE.postDirectly(Arrays.asList(new DetectResult.WARNING("w", "careful")));
        assertEquals(1, logs.size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The debug poster is added next to the log poster already registered.
        Detector.INSTANCE.registerPoster(new DefaultDebugPoster(app));
        // "10" is above the upper bound "9"; its result is posted directly, without running
        // detect().
        Detector.INSTANCE.postDirectly(Arrays.asList(version("10", "5", "9").detect()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        FatalAlertDialog screen = Robolectric.buildActivity(FatalAlertDialog.class, started).setup().get();
        Button exit = screen.findViewById(R.id.btn_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        // Clicking exit finishes the alert, so this item's level leaves it closable.
        exit.performClick();
        assertTrue(screen.isFinishing());
    }
}
