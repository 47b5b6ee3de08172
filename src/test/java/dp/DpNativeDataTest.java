/*
 * Covers the path where the host gets news items as data instead of as a widget. The first test
 * loads the items and then calls the detail entry twice. It checks that an extra paired with
 * another item's id starts nothing, while the item's own id starts the detail activity. The second
 * test builds the presenter by reflection and loads a category with no items twice, checking that
 * each load reports the same error.
 */
package dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** The host's own news list from native data: the items, and entering an item's detail. */
@RunWith(RobolectricTestRunner.class)
public class DpNativeDataTest extends DpTestBase {

    @Test
    public void anItemOpensItsDetailOnlyWithItsOwnExtra() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Capacity one, since either callback adds exactly once; an error becomes an empty list,
        // so the id check fails with a difference instead of waiting.
        final BlockingQueue<List<IDPNativeData>> loaded = new ArrayBlockingQueue<>(1);
        DPSdk.factory().loadNativeNews(DPWidgetNewsParams.obtain(), new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                loaded.add(list);
            }

            @Override
            public void onDPError(int code, String msg) {
                loaded.add(new ArrayList<IDPNativeData>());
            }
        });
        List<IDPNativeData> list = next(loaded);
        List<Long> ids = new ArrayList<>();
        for (IDPNativeData data : list) {
            ids.add(data.getGroupId());
        }
        // The three article ids of the test data, in the order they are delivered.
        assertEquals("[7001, 7002, 7003]", ids.toString());

        Application app = RuntimeEnvironment.getApplication();
        IDPNativeData article = list.get(0);
        // the extra of one item does not open another
        DPSdk.factory().enterNewsDetail(null, 7002L, article.getDataExtra());
        // Runs anything the call posted to the main looper before checking whether an activity
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means Robolectric recorded no activity start.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same extra with its own item's id, so this time the detail must start.
        DPSdk.factory().enterNewsDetail(null, article.getGroupId(), article.getDataExtra());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPresenterLoadsAgainAfterAnEmptyAnswer() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        // Reached by reflection through its declared no-argument constructor, since the test calls
        // it directly and not through the factory.
        Constructor<?> make = Class.forName("com.bytedance.sdk.dp.core.business.bunative.NativePresenter")
                .getDeclaredConstructor();
        make.setAccessible(true);
        Object presenter = make.newInstance();
        Method loadNews = presenter.getClass().getMethod("loadNews",
                IDPNativeData.DPNativeDataListener.class, DPWidgetNewsParams.class);
        // setAccessible lets the call through even when the declaring class is not accessible from
        // this package.
        loadNews.setAccessible(true);
        // Two slots, one for each load.
        final BlockingQueue<Integer> errors = new ArrayBlockingQueue<>(2);
        IDPNativeData.DPNativeDataListener listener = new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
            }

            @Override
            public void onDPError(int code, String msg) {
                errors.add(code);
            }
        };
        // a category with no items: the answer is an empty list, reported as -3
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().channelCategory("no_such_category");
        loadNews.invoke(presenter, listener, params);
        assertEquals(Integer.valueOf(-3), next(errors));
        // If the first empty answer had left the presenter unable to load, no second error would
        // arrive.
        loadNews.invoke(presenter, listener, params);
        assertEquals(Integer.valueOf(-3), next(errors));
    }
}
