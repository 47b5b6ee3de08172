/*
 * Checks that the cashier's retain dialog manager shows the dialog at most once per trade number.
 * A first request for a trade shows a dialog, and a repeat for the same trade is refused even
 * after that dialog was dismissed. A request for a different trade shows again.
 */
package pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.keepdialog.CjPayKeepDialogConfig;
import com.bytedance.sdk.empay.proguard.keepdialog.KeepDialogManager;
import com.bytedance.sdk.empay.proguard.keepdialog.NoOpKeepDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cashier rules: the retain dialog the cashier shows when the user leaves a trade. */
@RunWith(RobolectricTestRunner.class)
public class CashierRulesTest {

    /**
     * Builds a config keyed only by the trade number; the other arguments are fixed at null or
     * false with a do-nothing listener, so the trade number is the only thing that differs between
     * calls.
     */
    private static CjPayKeepDialogConfig trade(String tradeNo) {
        return new CjPayKeepDialogConfig(tradeNo, null, false, false, new NoOpKeepDialogListener());
    }

    @Test
    public void retainDialogShowsOncePerTrade() {
        TTCJPayUtils.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(KeepDialogManager.INSTANCE.tryShowKeepDialog(activity, trade("T501")));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        shown.dismiss();

        // Same trade T501 is refused although its dialog was already dismissed, so the
        // once-per-trade record outlives the dialog; T502 is a new trade and is shown.
        assertFalse(KeepDialogManager.INSTANCE.tryShowKeepDialog(activity, trade("T501")));
        assertTrue(KeepDialogManager.INSTANCE.tryShowKeepDialog(activity, trade("T502")));
    }
}
