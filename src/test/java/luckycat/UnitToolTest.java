/*
 * Registers a unit named echo and starts UnitManager with INTERNAL visibility. It then expects a
 * FloatingView somewhere in the decor view of an activity built afterwards. Clicking that view
 * must start UnitMainActivity, which the test then builds. Next it opens UnitActivity for echo
 * through the "unit" extra. It checks the button label and the guide text, clicks start, and
 * expects the unit's "ok" in the detail text.
 */
package luckycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.ug.sdk.detect.IUnit;
import com.bytedance.ug.sdk.detect.IUnitResultCallback;
import com.bytedance.ug.sdk.detect.StepGuide;
import com.bytedance.ug.sdk.detect.UnitManager;
import com.bytedance.ug.sdk.detect.Visibility;
import com.bytedance.ug.sdk.detect.ui.UnitActivity;
import com.bytedance.ug.sdk.detect.ui.UnitMainActivity;
import com.bytedance.ug.sdk.detect.ui.widget.FloatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The debug tool: floating button, list of units, one unit's run. */
@RunWith(RobolectricTestRunner.class)
public class UnitToolTest {

    /**
     * Reports success with "ok" directly from test, on the calling thread, so one idle of the main
     * looper is enough for the detail text to show it.
     */
    static final class EchoUnit implements IUnit {
        @Override public Visibility visibility() { return Visibility.PUBLIC; }
        @Override public String name() { return "echo"; }
        @Override public List<StepGuide> guide() { return Collections.singletonList(new StepGuide("tap")); }
        @Override public void test(Context context, IUnitResultCallback callback) { callback.onSuccess("ok"); }
    }

    /**
     * Searches the view tree depth first, checking the view itself before its children. It returns
     * the first FloatingView found, or null when none exists; leaf views that are not groups yield
     * null.
     */
    private static FloatingView findFloating(View v) {
        if (v instanceof FloatingView) {
            return (FloatingView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FloatingView f = findFloating(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void floatingButtonOpensTheToolAndAUnitRuns() {
        // The unit is added and init is called before the host activity is built, because the
        // button is looked for in an activity created after init.
        UnitManager.INSTANCE.add(new EchoUnit());
        UnitManager.INSTANCE.init(RuntimeEnvironment.getApplication(), Visibility.INTERNAL);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingView button = findFloating(host.getWindow().getDecorView());
        assertNotNull(button);
        button.performClick();
        // The click starts its activity from outside a Robolectric controller, so the intent is
        // read from the application's shadow.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnitMainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(UnitMainActivity.class, main).setup();
        // Idling runs the work UnitMainActivity posts during setup, so the list screen settles
        // before the test moves on.
        shadowOf(Looper.getMainLooper()).idle();

        // UnitActivity picks its unit by the name in the "unit" extra; the test builds it directly
        // instead of clicking an item in the list.
        Intent one = new Intent(RuntimeEnvironment.getApplication(), UnitActivity.class).putExtra("unit", "echo");
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class, one).setup().get();
        Button start = unit.findViewById(R.id.btn_start);
        // The start button carries the unit's name, and the guide view holds its StepGuide text,
        // here "tap".
        assertEquals("echo", start.getText().toString());
        assertTrue(((TextView) unit.findViewById(R.id.tv_guide)).getText().toString().contains("tap"));
        start.performClick();
        // The result is checked only after the main looper is idled, so any update posted by the
        // callback has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) unit.findViewById(R.id.tv_detail)).getText().toString().contains("ok"));
    }
}
