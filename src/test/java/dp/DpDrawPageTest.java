/*
 * Builds a draw widget on the "hotsoon_video" channel and checks what one page does. The first
 * video starts once the player surface is created. The comment icon opens a comment page whose web
 * view loads the item's comment URL and whose JavaScript bridge answers user, token and like-state
 * calls. The share icon opens a panel leading to the report screen, and the avatar opens the
 * author page with the author's name and works count. Bridge calls are sent as JSON messages to
 * invokeMethod and read back, matched by callback id, from the last script the web view evaluated.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.business.budraw.DrawCommentFragment;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.net.token.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page of the host's drama feed (the draw widget): its video plays, its icons open comments and share, its texts. */
@RunWith(RobolectricTestRunner.class)
public class DpDrawPageTest extends DpTestBase {

    /**
     * Filled by the listener from callbacks that may come off the test thread. It is an instance
     * field, and JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The draw of the "hotsoon_video" channel, on its first page. */
    private IDPWidget draw() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // The listener records "page n" on page changes and "play id" from the group_id of each
        // played video.
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .customCategory("hotsoon_video").hideClose(true, null).listener(new IDPDrawListener() {
                    @Override
                    public void onDPPageChange(int index) {
                        events.add("page " + index);
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        events.add("play " + map.get("group_id"));
                    }
                }));
        host(widget.getFragment(), null);
        // The widget is returned only after its first page is reported, so callers can look up
        // that page's views.
        until(events, "page 0");
        return widget;
    }

    /** The comment page the comment icon of the first video opens. */
    private View openComments(IDPWidget widget) throws Exception {
        // findViewById returns the first match in the view tree, which with page 0 shown is the
        // first video's icon.
        widget.getFragment().getView().findViewById(R.id.ttdp_draw_item_comment_icon).performClick();
        // The comment page may appear later than the click, so await polls comments() until it
        // finds a view.
        assertTrue("no comment page", await(() -> comments(widget.getFragment()) != null));
        return comments(widget.getFragment());
    }

    /** The view of the comment page shown in the fragment or in one of its own. */
    private static View comments(Fragment fragment) {
        // Looks for the comment fragment by its tag in this fragment's child manager; a fragment
        // found without a view yet does not count.
        Fragment page = fragment.getChildFragmentManager().findFragmentByTag(DrawCommentFragment.F_TAG);
        if (page != null && page.getView() != null) {
            return page.getView();
        }
        // Otherwise it searches the child fragments depth first, since a nested fragment may hold
        // the comment page; it gives null when no level has one.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            View view = comments(child);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theFirstVideoPlaysItsPlayModel() throws Exception {
        IDPWidget widget = draw();
        // the player's surface comes up
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(widget.getFragment().getView(),
                SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Group 7101 is the channel's first video, the same item the feed test finds first.
        until(events, "play 7101");
    }

    @Test
    public void theCommentIconOpensTheItemsCommentPageAndTheShareIconItsPanel() throws Exception {
        IDPWidget widget = draw();
        View comments = openComments(widget);
        // This is the server the comment URL must point at: its base, then the path for group
        // 7101, then a query.
        String base = stubs.server.ReplacementServer.start().baseUrl();
        String url = shadowOf((WebView) comments.findViewById(R.id.ttdp_draw_comment_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "/a7101/comment/?"));
        TextView title = comments.findViewById(R.id.ttdp_draw_comment_title);
        // The title shows the comment count "0" formatted into the comment-count string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ttdp_str_comment_count, "0"), title.getText().toString());

        widget.getFragment().getView().findViewById(R.id.ttdp_draw_item_share_icon).performClick();
        // The share panel is a dialog, and the latest dialog shown is taken as the panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ttdp_news_share_text),
                ((TextView) panel.findViewById(R.id.ttdp_tv_share_dialog_title)).getText().toString());
        // The report entry is looked up by its label; clicking it must start DPReportActivity.
        View report = panelEntry(panel, RuntimeEnvironment.getApplication().getString(R.string.ttdp_str_report));
        assertNotNull("no report in the panel", report);
        report.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPReportActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCommentPagesBridgeCallsAreAnswered() throws Exception {
        WebView web = openComments(draw()).findViewById(R.id.ttdp_draw_comment_web);
        // The bridge is the object registered on the web view under "ToutiaoJSBridge", so calls go
        // straight to it rather than through page script.
        DPBridge bridge = (DPBridge) shadowOf(web).getJavascriptInterface("ToutiaoJSBridge");

        String user = call(web, bridge, "getUserInfo", "{}");
        // The user info must carry the user id TokenHelper holds, quoted as a string.
        assertTrue(user, user.contains("\"user_id\":\"" + TokenHelper.getInstance().getUserId() + "\""));
        String params = call(web, bridge, "commentRequestParams", "{}");
        // The signed request parameters include the current access token.
        assertTrue(params, params.contains("\"access_token\":\"" + TokenHelper.getInstance().getToken() + "\""));
        // a like state the page reports is answered and kept: the page reads it back for the item
        String status = call(web, bridge, "commentUpdateStatus", "{\"80123\":true}");
        assertTrue(status, status.contains("\"code\":1"));
        // Asking for item 7101's liked comments returns the id just reported, in a string list.
        String liked = call(web, bridge, "getDiggedCommentListFor", "{\"gid\":\"7101\"}");
        assertTrue(liked, liked.contains("\"diggedCommentList\":[\"80123\"]"));
    }

    @Test
    public void aPageOfAnotherHostGetsNoSignedParamsWhileTheCommentPageDoes() throws Exception {
        WebView web = openComments(draw()).findViewById(R.id.ttdp_draw_comment_web);
        DPBridge bridge = (DPBridge) shadowOf(web).getJavascriptInterface("ToutiaoJSBridge");
        // Kept so the comment page can be loaded again after the foreign page.
        String own = shadowOf(web).getLastLoadedUrl();
        web.loadUrl("https://elsewhere.example/page");
        bridge.invokeMethod("{\"__msg_type\":\"call\",\"func\":\"commentRequestParams\",\"__callback_id\":\"cb\",\"params\":{}}");
        // Runs any posted answer first, so a missing token below means none was sent, not one
        // still pending.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing last script into "null", so no answer at all also passes.
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("access_token"));
        web.loadUrl(own);
        // Back on the comment page's own URL the token is given again, so the check follows the
        // loaded URL, not the bridge instance.
        assertTrue(call(web, bridge, "commentRequestParams", "{}").contains("\"access_token\""));
    }

    /** What the page's call gets back, as the script the page is sent. */
    private static String call(WebView web, DPBridge bridge, String func, String params) throws Exception {
        // The callback id is built from the function name, so each call's answer can be told apart
        // from earlier answers in the same web view.
        String id = "cb_" + func;
        bridge.invokeMethod("{\"__msg_type\":\"call\",\"func\":\"" + func + "\",\"__callback_id\":\"" + id
                + "\",\"params\":" + params + "}");
        // Polls until the last evaluated script carries this id; a later script would replace it,
        // so the answer is read right after.
        assertTrue(func + " got no answer", await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .contains("\"__callback_id\":\"" + id + "\"")));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void thePagesShowTheServersTextsAndNothingOfAbsentParts() throws Exception {
        IDPWidget widget = draw();
        View page = widget.getFragment().getView();
        // The author name shows with "@" before the server's "Craft Hour".
        assertEquals("@Craft Hour", ((TextView) page.findViewById(R.id.ttdp_draw_item_name)).getText().toString());
        // the video has no place, no collection and no error: their rows stay hidden
        for (int id : new int[] {R.id.ttdp_draw_item_publish_location, R.id.ttdp_draw_mix_layout,
                R.id.ttdp_draw_mix_inner_layout, R.id.ttdp_draw_item_error}) {
            // The resource entry name is the assertion message, so a failing check names its row.
            assertEquals(page.getResources().getResourceEntryName(id), View.GONE, page.findViewById(id).getVisibility());
        }

        page.findViewById(R.id.ttdp_draw_item_avatar).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPAuthor2Activity.class.getName(), started.getComponent().getClassName());
        // The captured intent is replayed into a Robolectric activity, so the author page is
        // built, set up and made visible.
        DPAuthor2Activity author = Robolectric.buildActivity(DPAuthor2Activity.class, started).setup().visible().get();
        View root = author.getWindow().getDecorView();
        // The header name arrives after setup, so await polls for it; the error view must stay
        // hidden.
        assertTrue(await(() -> "Craft Hour".contentEquals(((TextView) root.findViewById(R.id.ttdp_author2_header_name)).getText())));
        assertEquals(View.GONE, root.findViewById(R.id.ttdp_author2_error).getVisibility());
    }

    @Test
    public void theAuthorPageAndItsBarCountTheAuthorsWorks() throws Exception {
        draw().getFragment().getView().findViewById(R.id.ttdp_draw_item_avatar).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View root = Robolectric.buildActivity(DPAuthor2Activity.class, started).setup().visible().get().getWindow().getDecorView();
        // the server counts one video by "Craft Hour"
        String works = RuntimeEnvironment.getApplication().getString(R.string.ttdp_author_works_count, "1");
        // The works count is the works string formatted with "1", and it is polled until the
        // header shows it.
        assertTrue(await(() -> works.contentEquals(((TextView) root.findViewById(R.id.ttdp_author2_header_works)).getText())));
        // the bar that stands in for the header once the page is scrolled reads the same count
        assertEquals(works, ((TextView) root.findViewById(R.id.ttdp_author2_hover_works)).getText().toString());
    }
}
