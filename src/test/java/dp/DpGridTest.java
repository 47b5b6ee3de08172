/*
 * Runs one check on the grid widget and then on the double-feed widget. The widget loads its
 * items, a tap on the second item reports that item and starts the draw player, and the player
 * then reports its first page. On each pass, listener callbacks append readable strings to that
 * pass's own event list, so the order and content of events are compared as text.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPGridListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The grid and double-feed widgets: their items, and a tap opening one in the draw player. */
@RunWith(RobolectricTestRunner.class)
public class DpGridTest extends DpTestBase {

    @Test
    public void aTappedGridVideoOpensInTheDrawPlayer() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // the grid, then the double feed (its cards)
        for (boolean doubleFeed : new boolean[] {false, true}) {
            // Copy-on-write, so callbacks can append while the test reads the list.
            final List<String> events = new CopyOnWriteArrayList<>();
            DPWidgetGridParams params = DPWidgetGridParams.obtain().listener(new IDPGridListener() {
                @Override
                public void onDPRequestSuccess(List<Map<String, Object>> data) {
                    for (Map<String, Object> item : data) {
                        events.add("item " + item.get("group_id"));
                    }
                    events.add("loaded");
                }

                @Override
                public void onDPGridItemClick(Map<String, Object> map) {
                    events.add("tap " + map.get("group_id"));
                }

                @Override
                public void onDPPageChange(int position, Map<String, Object> map) {
                    events.add("page " + position + " " + map.get("group_id"));
                }
            });
            IDPWidget widget = doubleFeed ? DPSdk.factory().createDoubleFeed(params) : DPSdk.factory().createGrid(params);
            host(widget.getFragment(), null);
            // Items are appended before the loaded marker, so the list is complete once the marker
            // appears.
            until(events, "loaded");
            assertEquals("[item 7101, item 7102, item 7103, loaded]", events.toString());

            // Position 1 is the second item, 7102, which both the tap event and the player's first
            // page must name.
            tap(list(widget.getFragment().getView()), 1);
            assertEquals("tap 7102", events.get(events.size() - 1));
            // Taken from Robolectric's record of started activities; nothing has launched yet, and
            // it must be the draw player.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DPDrawPlayActivity.class.getName(), started.getComponent().getClassName());

            // the draw player opens at the tapped video; opening takes the tap's hand-off to it, which a
            // later draw player (another test's) would otherwise find still there
            ActivityController<DPDrawPlayActivity> player = Robolectric.buildActivity(DPDrawPlayActivity.class, started).setup();
            // The player reports its page 0 as the tapped video 7102, not as the grid position 1.
            until(events, "page 0 7102");
            player.pause().stop().destroy();
        }
    }
}
