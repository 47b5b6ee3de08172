/*
 * Puts a DPFollowGuideView over a plain activity and walks through it. Only the share-icon and
 * follow-tabs steps get anchors, both pointing at one 100 by 40 view. The first screen must count
 * step one of two and offer a next button rather than "got it". The next click leads to the third
 * step, where "got it" calls the end listener and empties the guide. No SDK start is needed, so
 * the class does not extend the shared test base.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.guide.DPFollowGuideView;
import com.bytedance.sdk.dp.core.business.guide.DPGuideConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The follow guide (a view nothing shows yet): its steps, skipping those without an anchor. */
@RunWith(RobolectricTestRunner.class)
public class DpFollowGuideTest {

    @Test
    public void aStepWithoutAnchorIsSkippedAndTheLastEndsTheGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        root.addView(target, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        HashMap<String, DPGuideConfig.Anchor> anchors = new HashMap<>();
        anchors.put(DPFollowGuideView.STEP_SHARE_ICON, new DPGuideConfig.Anchor(target));
        anchors.put(DPFollowGuideView.STEP_FOLLOW_TABS, new DPGuideConfig.Anchor(target));
        // Steps missing from the anchor map are the ones expected to be skipped.
        DPFollowGuideView guide = new DPFollowGuideView(activity, anchors);
        root.addView(guide);
        final boolean[] ended = {false};
        // A one-element array lets the lambda record that the guide ended.
        guide.setEndListener(() -> ended[0] = true);

        guide.show();
        // step 1 of the two anchored steps, and a "next" that leads on to step 3
        TextView skip = guide.findViewById(R.id.ttdp_step_skip);
        // The skip label is formatted with the current step 1 and a total of 2, which counts only
        // the anchored steps.
        assertEquals(activity.getString(R.string.ttdp_dynamic_skip, 1, 2), skip.getText().toString());
        TextView next = guide.findViewById(R.id.ttdp_next_step);
        // On the first step the next button must not read "got it", because another anchored step
        // follows.
        assertTrue(next.getText().toString(), !activity.getString(R.string.ttdp_got_it).equals(next.getText().toString()));
        next.performClick();

        // step 3: the step-1 hint is gone, and "got it" ends the guide
        assertNull(guide.findViewById(R.id.ttdp_next_step));
        guide.findViewById(R.id.ttdp_got_it).performClick();
        assertTrue(ended[0]);
        // Ending removes every child view of the guide.
        assertEquals(0, guide.getChildCount());
    }
}
