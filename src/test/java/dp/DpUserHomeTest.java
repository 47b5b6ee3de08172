/*
 * Exercises the user home. The first test follows an author through FollowManager, shows the
 * follow-page widget in a host activity, and polls the page's text views until "Street Eats"
 * appears. The second test opens the home page the way the draw widget does, with drama-only
 * content, and checks for the drama count label both before and after the activity is recreated.
 * Both tests poll with await and read every text under a view through the recursive collect
 * helper.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPHomePageActivity;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The user home's pages: the authors the user follows. */
@RunWith(RobolectricTestRunner.class)
public class DpUserHomeTest extends DpTestBase {

    @Test
    public void theFollowPageListsTheFollowedAuthors() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // The follow callback adds its result code to this queue, and next waits up to 10 s for
        // it. The test expects 0 before it opens the page.
        final BlockingQueue<Integer> followed = new ArrayBlockingQueue<>(2);
        FollowManager.getInstance().add(7102L, "u7102", 92, "hotsoon_video", followed::add);
        assertEquals(Integer.valueOf(0), next(followed));

        IDPWidget widget = DPSdk.factory().create(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE));
        host(widget.getFragment(), null);
        List<String> texts = new ArrayList<>();
        // The fragment's view may not exist yet on early rounds. The list is cleared before each
        // read so only the current texts count, and it keeps the last round's texts for the
        // failure message.
        await(() -> {
            View root = widget.getFragment().getView();
            if (root != null) {
                texts.clear();
                collect(root, texts);
            }
            return texts.contains("Street Eats");
        });
        assertTrue(texts.toString(), texts.contains("Street Eats"));
    }

    @Test
    public void theHomeOpenedFromTheDrawKeepsItsDramaTabWhenRecreated() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        DPHomePageActivity.enterFromDrawFragment(new HashMap<>(), DPWidgetDrawParams.obtain()
                .drawContentType(DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA)
                .dramaDetailConfig(DPDramaDetailConfig.obtain(DPDramaDetailConfig.COMMON_DETAIL)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DPHomePageActivity> home = Robolectric.buildActivity(DPHomePageActivity.class, started).setup();
        // Formats the drama count string with an empty argument and matches any text that starts
        // with the result, so the count shown doesn't matter.
        String drama = home.get().getString(R.string.ttdp_home_page_my_drama_count, "");
        assertTrue(await(() -> hasTextStarting(home.get(), drama)));
        // Recreating destroys the activity and rebuilds it from its saved state. The second check
        // shows the drama label comes back.
        home.recreate();
        assertTrue(await(() -> hasTextStarting(home.get(), drama)));
        // Finishing closes the home page so it doesn't stay open after the test.
        home.get().finish();
    }

    /**
     * True if any text view anywhere in the window starts with the prefix.
     */
    private static boolean hasTextStarting(Activity activity, String prefix) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.stream().anyMatch(t -> t.startsWith(prefix));
    }

    /**
     * Depth-first walk. A TextView adds its text and is not searched further, and a ViewGroup
     * passes each child on. Any other view adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
