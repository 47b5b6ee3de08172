/*
 * Checks two input pieces inside Robolectric: the talkback keypad, built on a set-up activity and
 * clicked view by view, and PermissionRequest2's builder and result callback. Keypad presses are
 * gathered into one list, so digit, letter, delete and done are checked as a single ordered
 * sequence. The permission test first shows that build rejects a permission without a tip. It then
 * records what the callback receives after one denial and again after notifyAllGranted.
 */
package pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.ui.widget.CJPayTalkbackKeyboardView;
import com.ss.android.caijing.cjpay.env.permission.PermissionRequest2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The secure keypad hands over the keys pressed; a permission request answers its callback. */
@RunWith(RobolectricTestRunner.class)
public class PayInputTest {

    @Test
    public void keypadSendsDigitsDeleteAndDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CJPayTalkbackKeyboardView keyboard = new CJPayTalkbackKeyboardView(activity);
        List<String> typed = new ArrayList<>();
        keyboard.setOnKeyListener(new CJPayTalkbackKeyboardView.OnKeyListener() {
            @Override public void onKey(String key) { typed.add(key); }
            // Delete is recorded as "<" so that every kind of press fits in one list of strings.
            @Override public void onDelete() { typed.add("<"); }
        });
        keyboard.setOnDoneListener(() -> typed.add("done"));

        keyboard.findViewById(R.id.key_lable_5).performClick();
        keyboard.findViewById(R.id.key_lable_X).performClick();
        keyboard.findViewById(R.id.key_lable_delete).performClick();
        keyboard.findViewById(R.id.keyboard_done_btn).performClick();
        // Matching in order shows each click reached its listener before the next click was made.
        assertEquals(List.of("5", "X", "<", "done"), typed);
    }

    @Test
    public void permissionRequestReportsEachPermission() {
        // build must throw IllegalArgumentException when permissions are set without matching
        // tips; the fail line runs only if it does not.
        try {
            new PermissionRequest2.PermissionRequestBuilder().setPermissions("android.permission.CAMERA")
                    .setCallback((code, permissions, results) -> { }).build();
            org.junit.Assert.fail("a permission without its tip");
        } catch (IllegalArgumentException expected) {
        }
        // A one-slot array lets the callback lambda store the results, since a lambda can capture
        // only effectively final locals.
        int[][] got = new int[1][];
        PermissionRequest2 request = new PermissionRequest2.PermissionRequestBuilder()
                .setRequestCode(7)
                .setPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")
                .setPermissionTips("to take the card photo", "to pick the card photo")
                .setCallback((code, permissions, results) -> got[0] = results)
                .build();
        // Only CAMERA is marked denied, and notifyPermissionResult then hands the callback results
        // whose first entry, for CAMERA, is denied.
        request.setResult("android.permission.CAMERA", PackageManager.PERMISSION_DENIED);
        request.notifyPermissionResult();
        assertEquals(PackageManager.PERMISSION_DENIED, got[0][0]);
        // notifyAllGranted reports both requested permissions as granted, replacing the earlier
        // denial.
        request.notifyAllGranted();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, got[0]);
    }
}
