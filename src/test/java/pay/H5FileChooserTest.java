/*
 * Opens a pay H5 page through H5Launcher and drives its WebChromeClient the way a page would. The
 * first test asks for an image twice: the album choice starts the media pick page, and exit
 * answers the page's callback with null and closes the sheet. The second sends a camera permission
 * request and taps the common dialog's cancel button, which must call deny(). Both build the page
 * from the intent recorded on the application's shadow.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alralin.empay.R;
import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.H5Launcher;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import com.bytedance.sdk.empay.proguard.hybrid.ActionChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An image field on a pay page opens the camera/album sheet; the album starts the media
 * pick page, and backing out answers the page with no file.
 */
@RunWith(RobolectricTestRunner.class)
public class H5FileChooserTest {

    private static final class ImageField extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }

    @Test
    public void imageFieldOffersCameraOrAlbumAndExitAnswersNoFile() {
        Application app = RuntimeEnvironment.getApplication();
        TTCJPayUtils.getInstance().setContext(app).init();
        H5Launcher.openPage(app, "0", "https://pay.example/ocr", new CJPayBaseConfig());
        Intent opened = shadowOf(app).getNextStartedActivity();
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class, opened).setup().get();
        WebView webView = page.getWebView();

        // Seeded with a non-null array holding Uri.EMPTY, so a null after exit can only have come
        // from the chooser's answer and not from the start value.
        Uri[][] answer = {{Uri.EMPTY}};
        // The lambda stands in for the page's ValueCallback and keeps whatever array the chooser
        // hands back.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answer[0] = uris, new ImageField());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionChooserDialog);
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.cj_pay_action_chooser_gallery).performClick();
        // Advances 600 ms of main-looper time so delayed work from the click runs before the
        // started activity is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Read from the page's shadow because the media pick page is started from the H5 activity.
        Intent mediaPage = shadowOf(page).getNextStartedActivity();
        assertEquals(CJPayChooseMediaCallBackActivity.class.getName(), mediaPage.getComponent().getClassName());

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> answer[0] = uris, new ImageField());
        // The second request opens a new sheet, and getLatestDialog returns that one rather than
        // the first.
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.cj_pay_action_chooser_exit).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNull(answer[0]);
        assertTrue(!second.isShowing());
    }

    /** A trusted page asks for the camera; tapping deny in the dialog answers the page's request. */
    @Test
    public void denyInCameraDialogAnswersThePage() {
        Application app = RuntimeEnvironment.getApplication();
        TTCJPayUtils.getInstance().setContext(app).init();
        H5Launcher.openPage(app, "0", "https://pay.example/ocr", new CJPayBaseConfig());
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = page.getWebView();

        // One-slot flag so the anonymous request can record that deny() was called.
        boolean[] denied = {false};
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://api.megvii.com/"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { }
            @Override public void deny() { denied[0] = true; }
        });
        // grant() does nothing, so the flag set in deny() is the only trace of how the dialog
        // answered the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.cj_pay_common_dialog_cancel_btn_view).performClick();
        assertTrue(denied[0]);
    }
}
