package nounsdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alralin.nounsdk.core.base.DramaEnterHelper;
import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.core.home.HomeDataHolder;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home lays out the tabs the boot settings list for this app, in their order and with
 * their titles, each tab opens its page, and a "tab" extra opens the asked one; a home link
 * reaches the running home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "nounsdk.home") // a sandbox of its own: the SDKs' state is kept in statics
public class HomeTabsTest {

    private static ActivityController<HomeActivity> startHome(Application app, Intent intent) {
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        NounStartTest.idle();
        return controller;
    }

    /** The texts of the tab's page, as the user sees them once the tab is tapped. */
    private static List<String> open(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        NounStartTest.idle();
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        Fragment page = page(home, tab);
        assertTrue(page.isResumed() && page.getUserVisibleHint());
        return StartTexts.of(page.getView());
    }

    private static Fragment page(HomeActivity home, int tab) {
        return ((FragmentStatePagerAdapter) ((ViewPager) home.findViewById(R.id.vp)).getAdapter()).getItem(tab);
    }

    /** The web page the tab's page shows. */
    private static String webPage(View view) {
        return Uri.parse(shadowOf(Screens.webPage(view, "")).getLastLoadedUrl()).getPath();
    }

    @Test
    public void homeShowsTheConfiguredTabsAndEachOpens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HomeActivity.class).putExtra("tab", "money_page");
        ActivityController<HomeActivity> controller = startHome(app, intent);
        HomeActivity home = controller.get();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        ViewPager pager = home.findViewById(R.id.vp);
        assertEquals(Arrays.asList("home_page", "push_page", "money_page", "profile_page"), HomeDataHolder.INSTANCE.getCachedTabs());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("剧场", "推荐", "福利", "我的"), titles);
        assertEquals(2, pager.getCurrentItem());

        // the drama centre with the server's categories, the recommend feed with its dramas, and the
        // reward web pages
        List<String> centre = open(home, 0);
        assertTrue(centre.toString(), centre.containsAll(Arrays.asList("热门", "推荐", "family", "romance", "adventure")));
        assertTrue(open(home, 1).contains("The Quiet Heir · 第7集（共40集）"));
        open(home, 2);
        assertEquals("/luckycat/open_fission_falcon/page/playlet_task", webPage(page(home, 2).getView()));
        open(home, 3);
        assertEquals("/playlet/page/mine_iaa", webPage(page(home, 3).getView()));

        // a later home intent asking for a tab this app has not opens the first
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("tab", "no_such_page"));
        assertEquals(0, pager.getCurrentItem());
        controller.destroy();
    }

    /** Home runs once: a second home closes at once, and its closing leaves the first as the home that runs. */
    @Test
    public void aSecondHomeClosesAndTheFirstStaysTheOnlyOne() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> first = startHome(app, new Intent(app, HomeActivity.class));
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).create();
        assertTrue(second.get().isFinishing());
        second.destroy();
        ActivityController<HomeActivity> third = Robolectric.buildActivity(HomeActivity.class).create();
        assertTrue("the first home still runs", third.get().isFinishing());
        third.destroy();
        first.destroy();
    }

    /** A home link opened over the running home is handed to it: the asked tab and category come up. */
    @Test
    public void homeLinkReachesTheRunningHome() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = startHome(app, new Intent(app, HomeActivity.class).putExtra("tab", "profile_page"));
        HomeActivity home = controller.get();

        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(home, "sslocal://noun/home?tab=home_page&category=romance"));
        Intent link = shadowOf(app).getNextStartedActivity();
        // Android hands the link to the running home (onNewIntent) when the manifest says so
        ActivityInfo info = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        controller.newIntent(link);
        NounStartTest.idle();

        assertFalse(home.isFinishing());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp)).getCurrentItem());
        ViewPager categories = home.findViewById(R.id.noun_drama_center_nvp_pager);
        assertEquals(HomeDataHolder.INSTANCE.getCachedPages().indexOf("romance"), categories.getCurrentItem());
        controller.destroy();
    }
}
