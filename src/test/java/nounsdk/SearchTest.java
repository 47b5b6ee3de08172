/*
 * Starts the SDK and opens the search screen through the link handler from a bare host activity.
 * It types a word, presses search, and compares every shown text of the result grid with one
 * drama's title and subtitle.
 */
package nounsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alralin.nounsdk.core.activity.NounDramaSearchActivity;
import com.alralin.nounsdk.core.base.DramaEnterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search link opens the search page, which lists the dramas whose titles match the words typed. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsTheMatchingDramas() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("the SDK init succeeds", NounStartTest.startSdk(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handleUrl gives true when it takes the link. The screen it starts is read back from the
        // shadow application, because Robolectric does not launch it.
        assertTrue(DramaEnterHelper.INSTANCE.handleUrl(host, "sslocal://noun/drama/search"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building the screen with the started intent gives it the extras the link handler put
        // there.
        NounDramaSearchActivity search = Robolectric.buildActivity(NounDramaSearchActivity.class, intent).setup().get();
        // The screen is idled before typing, so its setup work has run.
        NounStartTest.idle();
        ((EditText) search.findViewById(id(search, "ttdp_drama_search_input"))).setText("Heir");
        search.findViewById(id(search, "ttdp_drama_search_btn")).performClick();
        NounStartTest.idle();
        RecyclerView results = search.findViewById(id(search, "ttdp_grid_drama_recycler_view"));
        // StartTexts lists every shown text in view order, so exactly one result's two texts must
        // appear.
        assertEquals(java.util.Arrays.asList("The Quiet Heir", "共40集 · family"), StartTexts.of(results));
    }

    /** The content SDK's views are looked up by name, as they are not the app's own ids. */
    private static int id(Activity activity, String name) {
        // getIdentifier gives 0 when the package has no id of that name, and the later lookup then
        // finds no view.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
