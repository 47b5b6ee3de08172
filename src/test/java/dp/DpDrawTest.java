package dp;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.view.DPVerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The draw (vertical video) widget of the host's drama feed. */
@RunWith(RobolectricTestRunner.class)
public class DpDrawTest extends DpTestBase {

    @Test
    public void theDrawShowsTheVideosOfItsCategoryOnly() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final List<String> events = new CopyOnWriteArrayList<>();
        IDPDrawListener listener = new IDPDrawListener() {
            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> data) {
                for (Map<String, Object> item : data) {
                    events.add("video " + item.get("group_id"));
                }
                events.add("loaded");
            }

            @Override
            public void onDPPageChange(int index) {
                events.add("page " + index);
            }
        };
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .customCategory("hotsoon_video").hideClose(true, null).listener(listener));

        FragmentActivity activity = host(widget.getFragment(), null);

        until(events, "page 0");
        // the category holds two videos and an article; only the videos are pages
        assertEquals("[video 7101, video 7102, loaded, page 0]", events.toString());

        // the label under a video's description unfolds it and folds it again (its place is kept
        // by RelativeLayout rules against the description's scroll box)
        TextView expand = widget.getFragment().getView().findViewById(R.id.ttdp_draw_item_expand_text);
        expand.performClick();
        assertEquals(activity.getString(R.string.ttdp_contract_text), expand.getText().toString());
        expand.performClick();
        assertEquals(activity.getString(R.string.ttdp_expand_text), expand.getText().toString());
    }

    /** A drama page's line and enter control each show unless the widget hides them. */
    @Test
    public void theDramaLineAndEnterHideAsTheWidgetAsks() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        assertEquals("[enter]", dramaViews(true, false));
        assertEquals("[line]", dramaViews(false, true));
    }

    /** The drama views the first page of a drama-only draw shows. */
    private static String dramaViews(boolean hideInfo, boolean hideEnter) throws Exception {
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .drawContentType(DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA)
                .hideDramaInfo(hideInfo).hideDramaEnter(hideEnter).hideClose(true, null));
        host(widget.getFragment(), null);
        DPVerticalViewPager pager = find(widget.getFragment().getView(), DPVerticalViewPager.class);
        await(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        List<String> shown = new ArrayList<>();
        if (page.findViewById(R.id.ttdp_draw_item_drama_info).getVisibility() == View.VISIBLE) {
            shown.add("line");
        }
        if (page.findViewById(R.id.ttdp_draw_item_drama_enter).getVisibility() == View.VISIBLE) {
            shown.add("enter");
        }
        return shown.toString();
    }
}
