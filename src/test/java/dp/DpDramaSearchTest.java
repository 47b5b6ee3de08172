package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drama search page: a typed title searched on the server fills the result list. */
@RunWith(RobolectricTestRunner.class)
public class DpDramaSearchTest extends DpTestBase {

    @Test
    public void aFuzzySearchListsTheMatchingDramas() throws Exception {
        View root = openFuzzySearchPage();
        ((EditText) root.findViewById(R.id.ttdp_drama_search_input)).setText("the");
        root.findViewById(R.id.ttdp_drama_search_btn).performClick();

        RecyclerView list = root.findViewById(R.id.ttdp_grid_drama_recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "The Lantern Keeper", "The Quiet Heir" and "Courier of the Hills" hold the text, on one page
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ttdp_no_more_hint_tv).getVisibility());
        assertTrue(root.findViewById(R.id.ttdp_loading_layout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aNewSearchWhileThePreviousIsLoadingListsOnlyItsOwnDramas() throws Exception {
        View root = openFuzzySearchPage();
        EditText input = root.findViewById(R.id.ttdp_drama_search_input);
        input.setText("the");
        root.findViewById(R.id.ttdp_drama_search_btn).performClick();
        // searched again before the first answer is in
        input.setText("heir");
        root.findViewById(R.id.ttdp_drama_search_btn).performClick();

        RecyclerView list = root.findViewById(R.id.ttdp_grid_drama_recycler_view);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // only "The Quiet Heir" holds "heir"
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Starts the SDK and puts a fuzzy drama search page on screen; returns its root view. */
    private static View openFuzzySearchPage() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DPDramaSearchFragment page = new DPDramaSearchFragment(DPWidgetDramaSearchParams.obtain().isFuzzy(true));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page.getFragment()).commitNow();

        return activity.findViewById(R.id.ttdp_drama_search_input).getRootView();
    }
}
