package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alralin.nounsdk.core.base.DramaEnterHelper;
import com.alralin.nounsdk.proguard.bus.BusListener;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.event.ProfileEvent;
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sslocal://noun links open home (with tab and category) or search, ask for the profile tab, and refuse a drama link without its id. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void nounLinksOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        // The holder is given the application before any link is handled.
        AppContextHolder.INSTANCE.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DramaEnterHelper links = DramaEnterHelper.INSTANCE;

        // The category arrives percent-encoded in the link, and the extra is compared with plain
        // text, so the helper decodes query values.
        assertTrue(links.handleUrl(host, "sslocal://noun/home?tab=home_page&category=%E7%83%AD%E9%97%A8"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alralin.nounsdk.core.home.HomeActivity", home.getComponent().getClassName());
        assertEquals("home_page", home.getStringExtra("tab"));
        assertEquals("热门", home.getStringExtra("category"));

        assertFalse("a detail link without a drama id opens nothing",
                links.handleUrl(host, "sslocal://noun/drama/detail?type=spec"));
        // Null shows the queue is empty: the home intent was already taken, and the id-less detail
        // link started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(links.handleUrl(host, "sslocal://noun/drama/search"));
        assertEquals("com.alralin.nounsdk.core.activity.NounDramaSearchActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<Object> posted = new ArrayList<>();
        // Collects every item posted to the bus while the listener is registered.
        BusListener listener = item -> posted.add(item);
        EventBus.getInstance().register(listener);
        // The finally block unregisters the listener even if the assertion fails, so it does not
        // stay on the shared bus.
        try {
            assertTrue(links.handleUrl(host, "sslocal://noun/drama/profile"));
        } finally {
            EventBus.getInstance().unregister(listener);
        }
        // The profile link must post exactly one item.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof ProfileEvent);

        assertFalse(links.handleUrl(host, "https://example.invalid/noun/home"));
    }
}
