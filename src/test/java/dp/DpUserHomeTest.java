package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The user home's pages: the authors the user follows. */
@RunWith(RobolectricTestRunner.class)
public class DpUserHomeTest extends DpTestBase {

    @Test
    public void theFollowPageListsTheFollowedAuthors() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        final BlockingQueue<Integer> followed = new ArrayBlockingQueue<>(2);
        FollowManager.getInstance().add(7102L, "u7102", 92, "hotsoon_video", followed::add);
        assertEquals(Integer.valueOf(0), next(followed));

        IDPWidget widget = DPSdk.factory().create(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE));
        host(widget.getFragment(), null);
        List<String> texts = new ArrayList<>();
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
