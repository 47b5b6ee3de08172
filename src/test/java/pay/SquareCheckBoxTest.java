/*
 * Checks that setting the cashier's square tick box to checked is passed on to a CheckBox among
 * its direct children; the box is built from the application context alone.
 */
package pay;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.android.ttcjpaysdk.base.theme.widget.CJPaySquareCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cashier's square tick box. */
@RunWith(RobolectricTestRunner.class)
public class SquareCheckBoxTest {

    @Test
    public void setCheckedTicksTheInnerBox() {
        CJPaySquareCheckBox box = new CJPaySquareCheckBox(RuntimeEnvironment.getApplication());
        box.setChecked(true);

        CheckBox inner = null;
        // Scans every direct child and keeps the last CheckBox found; if none is found inner stays
        // null and the assertion fails.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof CheckBox) {
                inner = (CheckBox) box.getChildAt(i);
            }
        }
        assertTrue(inner != null && inner.isChecked());
    }
}
