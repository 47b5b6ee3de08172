/*
 * Checks the two event buses. The queue bus delivers on the main looper: a post from a worker
 * thread reaches the listener only after the looper is idled, the same object arrives, and nothing
 * arrives after unregister. The event bus lets a listener unregister itself inside onEvent without
 * disturbing the others: the listener that removes itself hears only the first post, and the kept
 * listener hears both.
 */
package proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alralin.nounsdk.proguard.account.AccountChangedEvent;
import com.alralin.nounsdk.proguard.bus.BusListener;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.bus.QueueItem;
import com.alralin.nounsdk.proguard.event.Event;
import com.alralin.nounsdk.proguard.event.EventListener;
import com.alralin.nounsdk.proguard.event.TabSelectedEvent;
import com.alralin.nounsdk.proguard.event.WxLoginEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The two event buses the screens and task-center parts talk over. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @Test
    public void queueBusDeliversOnMainThreadUntilUnregistered() throws Exception {
        List<QueueItem> got = new ArrayList<>();
        // One listener instance is registered twice and unregistered once; the single delivery and
        // the silence after unregister both depend on that.
        BusListener listener = got::add;
        EventBus.getInstance().register(listener);
        EventBus.instance().register(listener); // a second register adds nothing
        TabSelectedEvent tab = new TabSelectedEvent("c7");

        Thread worker = new Thread(() -> EventBus.getInstance().post(tab));
        worker.start();
        // join makes sure post has returned before the count is checked.
        worker.join();
        assertEquals(0, got.size()); // posted from a worker: waits for the main looper
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertSame(tab, got.get(0));

        EventBus.getInstance().unregister(listener);
        // Posted from the test thread after unregister; the count must stay at 1.
        EventBus.getInstance().post(new TabSelectedEvent("c8"));
        assertEquals(1, got.size());
    }

    @Test
    public void eventBusLetsAListenerLeaveWhileBeingCalled() {
        List<Event> first = new ArrayList<>();
        List<Event> second = new ArrayList<>();
        com.alralin.nounsdk.proguard.event.EventBus bus = com.alralin.nounsdk.proguard.event.EventBus.getInstance();
        // An anonymous class, so that this refers to the listener passed to unregister.
        bus.register(new EventListener() {
            @Override
            public void onEvent(Event event) {
                first.add(event);
                bus.unregister(this);
            }
        });
        EventListener keep = second::add;
        bus.register(keep);

        WxLoginEvent login = new WxLoginEvent();
        login.setSuccess(true);
        login.setOpenId("o1");
        // The login event posts itself to the same bus the listeners are registered on.
        login.post();
        bus.post(new AccountChangedEvent());

        assertEquals(1, first.size());
        assertSame(login, first.get(0));
        assertEquals(2, second.size());
        // The bus is a singleton, so the kept listener is removed to stay out of later tests.
        bus.unregister(keep);
    }
}
