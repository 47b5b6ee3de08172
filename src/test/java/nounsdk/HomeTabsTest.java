package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.core.home.HomeDataHolder;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J-UI-1: home builds the tabs the boot settings list for this app, in their order and with
 * their titles, and opens the tab a "tab" extra asks for, on start and on a later home intent.
 * The screen is only created, not laid out: laying it out sets up the money and profile web
 * pages, which build the reward API's header token and throw on its placeholder key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void homeShowsTheConfiguredTabsAndOpensTheAskedOne() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Intent intent = new Intent(app, HomeActivity.class).putExtra("tab", "money_page");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).create();
        HomeActivity home = controller.get();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(3, tabs.getTabCount());
        assertEquals("home", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("money", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("profile", String.valueOf(tabs.getTabAt(2).getText()));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        assertEquals(Arrays.asList("home_page", "money_page", "profile_page"), HomeDataHolder.INSTANCE.getCachedTabs());

        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("tab", "profile_page"));
        assertEquals(2, pager.getCurrentItem());
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("tab", "no_such_page"));
        assertEquals(0, pager.getCurrentItem());
        controller.destroy();
    }
}
