/*
 * Loads the video card through the SDK factory, hosts its view in an activity and drives its list.
 * One test taps the last video, then checks the listener's events and that the draw player starts
 * and reports that video as page 0. The other test gives the card a host dislike view and checks
 * that laying out the cells attaches it. DpComponentTest.Wait receives the result of
 * loadVideoCard, and both tests stop early if no element arrived.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPVideoCardDislikeView;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPVideoCardListener;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video card: the card's videos, and a tap opening the tapped one in the draw player
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DpVideoCardTest extends DpTestBase {

    @Test
    public void aTappedCardVideoOpensInTheDrawPlayer() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final List<String> events = new CopyOnWriteArrayList<>();
        // Taps and page changes are recorded as strings, so the whole sequence can be compared in
        // one assertion.
        IDPVideoCardListener listener = new IDPVideoCardListener() {
            @Override
            public void onDPItemClick(Map<String, Object> map) {
                events.add("tap " + map.get("group_id"));
            }

            @Override
            public void onDPPageChange(int position, Map<String, Object> map) {
                events.add("page " + position + " " + map.get("group_id"));
            }
        };
        // After await, a missing element fails the assertion, and the message carries card.code.
        DpComponentTest.Wait card = new DpComponentTest.Wait();
        DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain().listener(listener), card);
        card.await();
        assertNotNull("video card error " + card.code, card.element);

        host(null, card.element.getView());
        // the list is the card's header, its three items and the footer
        tap(list(card.element.getView()), 3);
        // Position 3 is the third video, group 7203. Only the tap event is recorded, because the
        // player hasn't opened yet.
        assertEquals("[tap 7203]", events.toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), started.getComponent().getClassName());

        // the draw player opens at the tapped video, the last of the card
        Robolectric.buildActivity(DPDrawPlayActivity.class, started).setup();
        // The draw player reports page 0 for the tapped video. until polls up to 10 s and fails
        // with the event list as its message.
        until(events, "page 0 7203");
    }

    @Test
    public void theHostsDislikeButtonMovesToEachCellThatIsShown() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Only the button's parent is checked, so the test shows that the button got attached, not
        // which cell holds it.
        final View button = new View(RuntimeEnvironment.getApplication());
        IDPVideoCardListener listener = new IDPVideoCardListener() {
            @Override
            public DPVideoCardDislikeView getVideoCardDislikeView() {
                // Each call makes a new wrapper, but every wrapper returns the same button.
                return new DPVideoCardDislikeView() {
                    @Override
                    public View getDislikeView() {
                        return button;
                    }
                };
            }
        };
        DpComponentTest.Wait card = new DpComponentTest.Wait();
        DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain().listener(listener), card);
        card.await();
        assertNotNull("video card error " + card.code, card.element);

        // the card lays out its three videos, each cell taking the host's one button in turn
        host(null, card.element.getView());
        // A negative position only measures and lays out the list, without tapping anything.
        tap(list(card.element.getView()), -1);
        assertNotNull(button.getParent());
    }
}
