/*
 * Exercises CJPayTextLoadingView in two modes, chosen by whether a BrandLoadingController is
 * installed in CJPayEventManager. Without one, the view inflates its own layout, and the test
 * reads its text and visibility. With one, the view asks the controller for a host view and routes
 * show and hide to it. The controller is a process-wide setting held by a singleton, so the @After
 * hook clears it to keep one test's controller from reaching the next.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView;
import com.bytedance.sdk.empay.proguard.loading.BrandLoadingController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Loading of the pay pages: the text loading view shows its tip, or hands over to the host's loading look. */
@RunWith(RobolectricTestRunner.class)
public class PayLoadingTest {

    @After
    public void clear() {
        CJPayEventManager.getInstance().setBrandLoadingController(null);
    }

    @Test
    public void ownLayoutShowsMessageThenTipAfterHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CJPayTextLoadingView loading = new CJPayTextLoadingView(activity);
        TextView text = loading.findViewById(R.id.tv_loading_text);

        loading.setPayMessage("Paying");
        loading.show();
        assertEquals("Paying", text.getText().toString());
        loading.hide();
        // hide leaves the view in place and sets the inner layout to GONE.
        assertEquals(View.GONE, loading.findViewById(R.id.cj_pay_text_loading_layout).getVisibility());
        // After a hide, a second show falls back to the default loading tip, so the message set
        // earlier is not kept.
        loading.show();
        assertEquals(activity.getString(R.string.cj_pay_h5_loading_tip), text.getText().toString());
    }

    @Test
    public void hostLoadingLookIsShownAndHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        View hostView = new View(activity);
        CJPayEventManager.getInstance().setBrandLoadingController(new BrandLoadingController() {
            // Each call is logged, and a "?" marks any call handed an object other than the view
            // created here, so passing a wrong view fails the final comparison.
            @Override public Object getLoadingView(Context context, String message) { calls.add("view:" + message); return hostView; }
            @Override public void showLoading(Object view) { calls.add(view == hostView ? "show" : "show?"); }
            @Override public void hideLoading(Object view) { calls.add(view == hostView ? "hide" : "hide?"); }
        });
        // As inflated from a layout: the host's view takes the layout params of the tag.
        CJPayTextLoadingView loading = new CJPayTextLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "match_parent").build());
        // The controller's view becomes the first child directly, without a wrapper.
        assertSame(hostView, loading.getChildAt(0));
        loading.show();
        loading.hide();
        // getLoadingView runs once, at construction, with the default tip because no message was
        // set yet; show and hide then each get back that same view.
        assertEquals(List.of("view:" + activity.getString(R.string.cj_pay_h5_loading_tip), "show", "hide"), calls);
    }

    /** A message the host's view can't be restyled for still leaves one loading view, however often shown. */
    @Test
    public void hostLoadingWithMessageKeepsOneView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CJPayEventManager.getInstance().setBrandLoadingController(new BrandLoadingController() {
            // This controller returns a new View on every call, so a child count of 1 after two
            // shows means that no extra view is left behind.
            @Override public Object getLoadingView(Context context, String message) { return new View(context); }
            @Override public void showLoading(Object view) { }
            @Override public void hideLoading(Object view) { }
        });
        CJPayTextLoadingView loading = new CJPayTextLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "match_parent").build());
        loading.setPayMessage("Paying");
        loading.show();
        loading.show();
        assertEquals(1, loading.getChildCount());
    }
}
