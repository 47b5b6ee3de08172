/*
 * Starts the SDK and puts the category feed adapter in a real RecyclerView that fills a fresh
 * activity. It adds one drama and lays the list out at a fixed 1080 by 1920 size so that a cell is
 * created and bound. It then checks that clicking the cell starts the detail activity. The started
 * activity is looked for on the application that startSdk returns, not on the activity.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alralin.nounsdk.core.activity.NounDramaDetailActivity;
import com.alralin.nounsdk.core.center.DramaAdapter;
import com.bytedance.sdk.dp.DPDrama;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A tap on a drama cell of the category feed opens that drama's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "proguard.dramacell") // a sandbox of its own: the detail opens through the first app context the SDK is given
public class DramaCellTest {

    @Test
    public void tappingADramaCellOpensItsDetail() {
        Application app = NpbLoginTest.startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DramaAdapter adapter = new DramaAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // One drama with id 7, so the list holds exactly one cell at position 0.
        adapter.addAll(Collections.singletonList(new DPDrama().id(7).title("Spring").total(10).type("romance")));
        // Robolectric does no layout pass on its own, so the list is measured and laid out by hand
        // to create child 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Runs the work posted to the main looper before the click.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks the only cell.
        list.getChildAt(0).performClick();
        assertEquals(NounDramaDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
