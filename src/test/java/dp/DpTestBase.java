package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts the content SDK against the replacement server, as the host's DpSdkStarter does. */
abstract class DpTestBase {

    static String[] startSdk(String configName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Hosts.point(app);
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[2];
        DPSdk.init(app, configName, new DPSdkConfig.Builder().debug(true).build());
        DPSdk.start((success, msg) -> {
            result[0] = String.valueOf(success);
            result[1] = msg;
            done.countDown();
        });
        assertTrue("start never completed", waitFor(done));
        return result;
    }

    /**
     * Waits up to 10 s for the latch, running the main looper (and its clock), where the SDK's
     * answers arrive.
     */
    static boolean waitFor(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (latch.await(10, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }

    /** The next item of the queue within 10 s, running the main looper meanwhile; null if none. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T item = queue.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most; whether it held. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper until the events hold the event, 10 s at most. */
    static void until(List<String> events, String event) throws InterruptedException {
        boolean held = await(() -> events.contains(event));
        assertTrue(events.toString(), held);
    }

    /** Shows a widget's fragment (or, with a null fragment, the view) in an activity, as a host screen does. */
    static FragmentActivity host(Fragment fragment, View view) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        } else {
            root.addView(view);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first view that passes the test, the view itself or under it; null if none. */
    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type, the view itself or under it. */
    static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The tappable entry of a share or "more" panel that reads the text; null if the panel has none. */
    static View panelEntry(android.app.Dialog panel, String text) {
        RecyclerView entries = panel.findViewById(com.alralin.nounsdk.noun_lite.R.id.ttdp_recycler_view);
        for (int p = 0; p < entries.getAdapter().getItemCount(); p++) {
            entries.scrollToPosition(p);
            tap(entries, -1);
            View item = entries.findViewHolderForAdapterPosition(p).itemView;
            if (text.contentEquals(((android.widget.TextView) item.findViewById(com.alralin.nounsdk.noun_lite.R.id.ttdp_tv_title)).getText())) {
                return item.findViewById(com.alralin.nounsdk.noun_lite.R.id.ttdp_ll_channel);
            }
        }
        return null;
    }

    /**
     * Starts the SDK, shows the one-tab news widget as a host does and taps its first article; gives
     * the news detail that opens. The events get each item the widget lists, then "loaded".
     */
    static DPNewsDetailActivity openFirstArticle(List<String> events) throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        IDPWidget widget = DPSdk.factory().createNewsOneTab(DPWidgetNewsParams.obtain().listener(new IDPNewsListener() {
            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> data) {
                for (Map<String, Object> item : data) {
                    events.add("item " + item.get("group_id"));
                }
                events.add("loaded");
            }
        }));
        host(widget.getFragment(), null);
        until(events, "loaded");
        tap(list(widget.getFragment().getView()), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DPNewsDetailActivity.class, started).setup().get();
    }

    /** The first list under the view. */
    static RecyclerView list(View view) {
        return find(view, RecyclerView.class);
    }

    /**
     * Taps the list's item at the position, once it is laid out (a second on, as a page held for
     * its first ad is shown after a wait); a negative position only lays the list out.
     */
    static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        if (position < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no item at " + position + " of " + list.getAdapter().getItemCount()
                + " (" + list.getChildCount() + " shown)", holder != null);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
