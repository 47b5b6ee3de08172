/*
 * Starts the SDK against the test server in each test and checks what four host entry points get
 * back: a pushed article, the favourite videos page after a like, the news tab names, and shop
 * products for a query. Widgets are hosted as fragments and their views searched. Answers that
 * arrive later are awaited through a queue, the drama test's wait object, or polling.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** What the content SDK's servers answer the host's calls: a pushed article, favourites, news tabs, shop products. */
@RunWith(RobolectricTestRunner.class)
public class DpServerDataTest extends DpTestBase {

    @Test
    public void aPushedArticleOpensWithItsText() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Group 7002 is an article of the test data, so the detail shows a text title.
        DPSdk.factory().pushNews(DPWidgetNewsParams.obtain().pushGroupId("7002"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DPNewsDetailActivity detail = Robolectric.buildActivity(DPNewsDetailActivity.class, started).setup().get();
        // The title text is set after the load, so the test polls until it matches.
        assertTrue(await(() -> {
            TextView title = detail.findViewById(R.id.ttdp_detail_text_title);
            return title != null && "How the old bridge was rebuilt".contentEquals(title.getText());
        }));
    }

    @Test
    public void aLikedVideoIsInTheFavourites() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Waits for the like's answer so the video is among the favourites before the page loads.
        DpDramaTest.Wait<LikeRsp> like = new DpDramaTest.Wait<>();
        ApiManager.getInstance().like("home", 7102L, like);
        like.await();
        IDPWidget widget = DPSdk.factory().create(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE));
        host(widget.getFragment(), null);
        // the liked video, then the list's end
        assertTrue(await(() -> {
            // The fragment's view is null until it is created, so the poll checks for it before
            // searching for the list.
            RecyclerView list = widget.getFragment().getView() == null ? null : list(widget.getFragment().getView());
            // Two rows: the one liked video and the end-of-list row.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        // A hidden network error hint means the list came from a good answer.
        assertEquals(android.view.View.GONE, widget.getFragment().getView().findViewById(R.id.ttdp_network_error_hint).getVisibility());
    }

    @Test
    public void theNewsTabsAreTheChannelsOfTheSettings() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        IDPWidget widget = DPSdk.factory().createNewsTabs(DPWidgetNewsParams.obtain());
        host(widget.getFragment(), null);
        NewsPagerSlidingTab tabs = widget.getFragment().getView().findViewById(R.id.ttdp_news_tab_channel);
        List<String> names = new ArrayList<>();
        // Collects every TextView of the tab strip in view order.
        collect(tabs, names);
        // The tab names of the test settings, in their order.
        assertEquals("[Recommended, Videos]", names.toString());
    }

    @Test
    public void theShopAnswersTheProductsOfTheQuery() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        // The query is a JSON object, and the title "pot" matches one product.
        DPSdk.factory().loadNativeCpsProducts(new JSONObject().put("title", "pot"), new IDPNativeCpsDataListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The first product's title and the total are joined, so one string checks both.
                answer.add(data.optJSONArray("products").optJSONObject(0).optString("title")
                        + " of " + data.optInt("total"));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure adds a string as well, so next returns and the assertion shows the
                // code and message.
                answer.add("failed " + code + " " + msg);
            }
        });
        assertEquals("Cast iron noodle pot of 1", next(answer));
    }

    /**
     * Depth first, children in index order; a TextView is a leaf that gives its text, and views
     * that are neither a TextView nor a ViewGroup are skipped.
     */
    private static void collect(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
