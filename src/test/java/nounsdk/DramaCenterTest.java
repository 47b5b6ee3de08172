package nounsdk;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alralin.nounsdk.core.home.HomeDataHolder;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.bus.EventBus;
import com.alralin.nounsdk.proguard.event.TabSelectedEvent;
import com.alralin.nounsdk.proguard.lifecycle.WidgetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's drama centre (the primary widget) shows the built-in and server categories with
 * the watch history and each category's dramas, and the category a home link asks for
 * (TabSelectedEvent) opens that page. The dramas' covers are the server's images: the image loader
 * fetches each and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaCenterTest {

    @Test
    public void centreShowsCategoriesHistoryAndDramasAndOpensTheAskedCategory() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Screens.newContentToken(); // the device's watch history, whatever an earlier test cleared
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment centre = WidgetFactory.INSTANCE.createPrimaryWidget().getFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        NounStartTest.idle();

        ViewPager pages = host.findViewById(R.id.noun_drama_center_nvp_pager);
        List<String> categories = HomeDataHolder.INSTANCE.getCachedPages();
        assertEquals("热门", categories.get(0));
        assertEquals(categories.size(), pages.getAdapter().getCount());
        RecyclerView history = host.findViewById(R.id.noun_drama_center_history_rv_recycler);
        assertEquals(View.VISIBLE, host.findViewById(R.id.noun_drama_center_history_root).getVisibility());
        assertEquals(2, history.getAdapter().getItemCount());

        EventBus.getInstance().post(new TabSelectedEvent(categories.get(categories.size() - 1)));
        NounStartTest.idle();
        assertEquals(categories.size() - 1, pages.getCurrentItem());

        // each category page's grid lists the server's dramas of that category
        Map<String, List<String>> grids = new HashMap<>();
        for (Fragment page : centre.getChildFragmentManager().getFragments()) {
            grids.put(page.getArguments().getString("key_category"), StartTexts.of(page.getView()));
        }
        assertEquals(Arrays.asList("Second Spring", "已完结共30集", "Harbor Lights", "更新中共18集"), grids.get("romance"));
        assertEquals(Arrays.asList("Courier of the Hills", "更新中共20集"), grids.get("adventure"));

        ImageView cover = host.findViewById(R.id.noun_item_drama_center_cover);
        for (int i = 0; i < 10 && !downloaded(cover.getDrawable()); i++) {
            NounStartTest.idle();
        }
        assertTrue(downloaded(cover.getDrawable()));
    }

    /** A bitmap the image loader decoded from the bytes it fetched (the placeholder is a resource's). */
    private static boolean downloaded(Drawable image) {
        return image instanceof BitmapDrawable && shadowOf(((BitmapDrawable) image).getBitmap()).getCreatedFromBytes() != null;
    }
}
