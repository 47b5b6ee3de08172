/*
 * Checks that the ids in the common R class point at real resources of the ad host. A layout
 * inflates with the expected root id, and a drawable, a string and a color state list all resolve.
 */
package smallparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 013: the ids the common R forwards resolve to the ad host's resources. */
@RunWith(RobolectricTestRunner.class)
public class AdHostResourcesTest {
    @Test
    public void forwardedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflating with a null parent keeps the root view's own id, which the next assert
        // compares.
        View dialog = LayoutInflater.from(context).inflate(R.layout.tt_dislike_dialog_layout, null);
        assertEquals(R.id.tt_dislike_layout, dialog.getId());
        assertNotNull(context.getDrawable(R.drawable.tt_titlebar_close_seletor));
        assertEquals("Submit", context.getString(R.string.tt_dislike_submit));
        assertNotNull(context.getColorStateList(R.color.tt_listview_press));
    }
}
