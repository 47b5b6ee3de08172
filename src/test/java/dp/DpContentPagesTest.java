/*
 * Opens SDK pages and widgets on a started SDK and checks four of them. The news detail's more
 * button opens a dialog whose report entry starts DPReportActivity. A single video card shows its
 * title and hides its empty view. Dragging a video card past its end fires onDPLSwipeEnter and
 * starts DPDrawPlayActivity. An inner push built with background and image radii measures, draws
 * and shows its title.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPVideoCardListener;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Content pages and components the host opens: the news detail's "more" menu, the single video
 * card, the video card's end dragged in, the inner push.
 */
@RunWith(RobolectricTestRunner.class)
public class DpContentPagesTest extends DpTestBase {

    @Test
    public void theMoreMenuOfAnArticleOpensTheReportPage() throws Exception {
        DPNewsDetailActivity detail = openFirstArticle(new CopyOnWriteArrayList<>());

        detail.findViewById(R.id.ttdp_news_detail_more).performClick();
        // The menu is the most recently shown dialog, and its title must be the "more" string.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.ttdp_str_draw_more),
                ((TextView) menu.findViewById(R.id.ttdp_tv_share_dialog_title)).getText().toString());
        // panelEntry finds the entry by its label, the report string, and a null result means the
        // menu has no report item.
        View report = panelEntry(menu, RuntimeEnvironment.getApplication().getString(R.string.ttdp_str_report));
        assertNotNull("no report in the menu", report);
        report.performClick();
        // The click starts an activity rather than showing it here, and the intent the shadow
        // recorded must name DPReportActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPReportActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSingleCardShowsItsVideo() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        DpComponentTest.Wait card = new DpComponentTest.Wait();
        DPSdk.factory().loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain(), card);
        card.await();
        assertNotNull("single card error " + card.code, card.element);
        View view = card.element.getView();
        host(null, view);
        // The title view is polled with await because it may only appear after the card has been
        // hosted.
        assertTrue(await(() -> view.findViewById(R.id.ttdp_video_single_card_tv) != null));
        assertEquals("Morning ferry across the bay", ((TextView) view.findViewById(R.id.ttdp_video_single_card_tv)).getText().toString());
        // A GONE empty view means the card has a video to show.
        assertEquals(View.GONE, view.findViewById(R.id.ttdp_video_single_card_empty_view).getVisibility());
    }

    @Test
    public void draggingTheCardsEndInOpensTheDrawPlayer() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final List<String> events = new CopyOnWriteArrayList<>();
        DpComponentTest.Wait card = new DpComponentTest.Wait();
        DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain().listener(new IDPVideoCardListener() {
            @Override
            public void onDPLSwipeEnter() {
                events.add("swipe enter");
            }
        }), card);
        card.await();
        assertNotNull("video card error " + card.code, card.element);
        host(null, card.element.getView());
        RecyclerView list = list(card.element.getView());
        // a finger drags the card to its end, where "swipe for more" comes in, and lets go
        long t = SystemClock.uptimeMillis();
        // The whole drag runs along the list's vertical middle.
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Moves from x 290 down to -900 in steps of 10 give 120 events, each 10 ms apart, ending
        // 1200 px left of the down at 300.
        for (int x = 290; x >= -900; x -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 500 ms after the last move, and idling the looper then runs whatever
        // the release posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, -900, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one swipe-enter event is expected, and the started activity must be the draw
        // player.
        assertEquals("[swipe enter]", events.toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anInnerPushWithOneCornerRadiusShowsItsVideo() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        DpComponentTest.Wait push = new DpComponentTest.Wait();
        DPSdk.factory().loadInnerPush(DPWidgetInnerPushParams.obtain().backgroundRadius(12).imageRadius(6), push);
        push.await();
        assertNotNull("inner push error " + push.code, push.element);
        View view = push.element.getView();
        host(null, view);
        // The view is made visible so measure, layout and draw act on it. The width is fixed at
        // 320 while the height is left unspecified, so the push chooses its own height.
        view.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 320, view.getMeasuredHeight());
        // drawn with its rounded background, the push shows its title
        view.draw(new Canvas(Bitmap.createBitmap(320, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
        assertEquals("Morning ferry across the bay", ((TextView) view.findViewById(R.id.ttdp_push_title)).getText().toString());
    }
}
