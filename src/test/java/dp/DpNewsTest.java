/*
 * Checks the news detail screen reached two ways, from a tapped item of the one-tab widget and
 * from a pushed video group. It also checks the detail's comment bar and layout, how a pushed
 * video asks the host for an overlay, and that disliking an item removes it in both dislike
 * styles. Pushed details are built from the intent Robolectric recorded and kept in a field so
 * that teardown finishes them. One shared assertion checks the layout of the detail page for both
 * article and video details.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSecondaryPageType;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The news widget with one tab: its items, a tapped article and a pushed video opening in the news detail. */
@RunWith(RobolectricTestRunner.class)
public class DpNewsTest extends DpTestBase {
    /**
     * Set only by the push tests and null otherwise, so closePushed finishes nothing then.
     */
    private DPNewsDetailActivity pushed;

    @After
    public void closePushed() {
        if (pushed != null) {
            pushed.finish();
        }
    }

    @Test
    public void aTappedArticleOpensInTheNewsDetail() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        // openFirstArticle fills events while the list loads and returns the detail it opened.
        DPNewsDetailActivity detail = openFirstArticle(events);
        assertEquals("[item 7001, item 7002, item 7003, loaded]", events.toString());
        TextView title = detail.findViewById(R.id.ttdp_detail_text_title);
        // The title of the test data's first article, 7001.
        assertEquals("River towns plan a summer festival", title.getText().toString());
        // the page the detail's web view loads is the item's article: its title and source
        String url = shadowOf((WebView) detail.findViewById(R.id.ttdp_detail_text_web_news)).getLastLoadedUrl();
        // Fetches the loaded URL itself, so that URL must be reachable from the test;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            String article = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page is the failure message, so a failing check shows it in full.
            assertTrue(article, article.contains("<h1>River towns plan a summer festival</h1><p>Daily Notes</p>"));
        }
    }

    @Test
    public void theCommentBarShowsOneInputBesideItsIcons() throws Exception {
        DPNewsDetailActivity detail = openFirstArticle(new CopyOnWriteArrayList<>());
        View bar = detail.findViewById(R.id.ttdp_news_bottom_layout);
        List<String> shown = new ArrayList<>();
        // The visitor always returns false, so find never stops at a match and visits every view
        // in the tree.
        find(detail.getWindow().getDecorView(), v -> {
            // isShown is true only when the view and all its ancestors are visible, so hidden
            // layouts of other screens are left out.
            if (v instanceof TextView && v.isShown()) {
                shown.add(((TextView) v).getText().toString());
            }
            return false;
        });
        // one input on the screen, in the bar, and none of the stray texts of the other screens
        assertEquals(shown.toString(), 1, Collections.frequency(shown, detail.getString(R.string.ttdp_comment_base_msg2)));
        assertTrue(bar.findViewById(R.id.ttdp_input_hint).isShown());
        assertFalse(shown.toString(), shown.contains(detail.getString(R.string.ttdp_str_close_ad))
                || shown.contains(detail.getString(R.string.ttdp_str_view_more)));
        // the input and the four icons (like, favour, share, comments) on the one bar
        assertEquals(5, ((ViewGroup) bar).getChildCount());
        // The title id of the text article layout.
        assertArticleScrollsAboveTheBar(detail, R.id.ttdp_detail_text_title);
    }

    @Test
    public void aPushedVideoOpensItsDetailWithNoAdTexts() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Group 7003 is the test data's video item, so the detail opens in its video layout.
        DPSdk.factory().pushNews(DPWidgetNewsParams.obtain().pushGroupId("7003"));
        // pushNews records an activity start, and the detail is built from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        pushed = Robolectric.buildActivity(DPNewsDetailActivity.class, started).setup().get();
        // The title text arrives after the item loads, so the test polls for the text itself and
        // not only for the view.
        assertTrue(await(() -> {
            TextView title = pushed.findViewById(R.id.ttdp_detail_video_title);
            return title != null && "Ten minutes of rain on a tin roof".contentEquals(title.getText());
        }));
        // no ad and no related list: neither 关闭广告 nor 查看更多 shows
        assertFalse(pushed.findViewById(R.id.ttdp_detail_video_ad_close_btn).isShown());
        assertFalse(pushed.findViewById(R.id.ttdp_detail_video_look_more).isShown());
        assertArticleScrollsAboveTheBar(pushed, R.id.ttdp_detail_video_title);
    }

    @Test
    public void aPushedVideoAsksTheHostForItsOverlayOnce() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final List<Object> asked = new CopyOnWriteArrayList<>();
        DPSdk.factory().pushNews(DPWidgetNewsParams.obtain().pushGroupId("7003").listener(new IDPNewsListener() {
            @Override
            public View onDPOtherView(DPSecondaryPageType type, Map<String, Object> map) {
                // The category name in the map tells which screen is asking for the overlay.
                asked.add(map.get("category_name"));
                return new View(RuntimeEnvironment.getApplication());
            }
        }));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        pushed = Robolectric.buildActivity(DPNewsDetailActivity.class, started).setup().get();
        assertTrue(await(() -> pushed.findViewById(R.id.ttdp_detail_video_title) != null));
        // Exactly one ask, with the pushed video's category; a repeated ask would add a second
        // entry.
        assertEquals("[push_vid]", asked.toString());
    }

    /**
     * The detail's title is in the scroller, above the comment bar, which ends at the page's bottom and
     * shows its comment icon whole.
     */
    private static void assertArticleScrollsAboveTheBar(DPNewsDetailActivity detail, int titleId) {
        // Layout and posted work must finish before the rectangles are read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = detail.findViewById(R.id.ttdp_news_detail_frame);
        View bar = page.findViewById(R.id.ttdp_news_bottom_layout);
        View title = page.findViewById(titleId);
        Rect pageRect = new Rect();
        Rect barRect = new Rect();
        Rect titleRect = new Rect();
        page.getGlobalVisibleRect(pageRect);
        bar.getGlobalVisibleRect(barRect);
        title.getGlobalVisibleRect(titleRect);
        // The bar's bottom is the page's bottom, so nothing sits below the bar.
        assertEquals(pageRect.bottom, barRect.bottom);
        // The title ends at or above the bar's top, so the bar hides none of it.
        assertTrue(titleRect + " over " + barRect, titleRect.bottom <= barRect.top);
        // The inner find matches the title object itself, so the title must lie inside a
        // DPScrollerLayout of the page.
        assertTrue(find(page, v -> v instanceof DPScrollerLayout && find(v, w -> w == title) != null) != null);
        View icon = bar.findViewById(R.id.ttdp_icon);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // The icon's top and bottom must both lie within the bar's rectangle, so the icon is not
        // cut off.
        assertTrue(at[1] + " " + icon.getHeight() + " in " + barRect,
                at[1] >= barRect.top && at[1] + icon.getHeight() <= barRect.bottom);
    }

    @Test
    public void aDislikedArticleLeavesTheListInEitherDialog() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // the plain popup, then (round-corner style) the dialog of the article's reasons
        for (boolean roundCorners : new boolean[] {false, true}) {
            final List<String> events = new CopyOnWriteArrayList<>();
            // A new widget on each pass, with the corner style chosen by the loop.
            IDPWidget widget = DPSdk.factory().createNewsOneTab(DPWidgetNewsParams.obtain()
                    .roundCornerStyle(roundCorners).listener(new IDPNewsListener() {
                        @Override
                        public void onDPRequestSuccess(List<Map<String, Object>> data) {
                            events.add("loaded");
                        }
                    }));
            host(widget.getFragment(), null);
            until(events, "loaded");
            RecyclerView list = list(widget.getFragment().getView());
            tap(list, -1);
            // Counted before the close button, which opens the dislike dialog.
            int before = list.getAdapter().getItemCount();
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ttdp_news_item_close).performClick();
            // The newest dialog Robolectric has shown, which is the one the close button just
            // opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (roundCorners) {
                RecyclerView reasons = dialog.findViewById(R.id.ttdp_dislike_label_recyclerview);
                tap(reasons, -1);
                ((FrameLayout) reasons.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
            } else {
                // The plain popup's own item, which removes the article.
                dialog.findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
            }
            // Not asserted here; if the count never changes, the next line fails with the style in
            // its message.
            await(() -> list.getAdapter().getItemCount() != before);
            // Exactly one item removed by each dislike.
            assertEquals("round corners " + roundCorners, before - 1, list.getAdapter().getItemCount());
        }
    }
}
