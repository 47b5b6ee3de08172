package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (not a test: the README's start command runs it by name).
 * It launches the manifest's launcher Activity, lets the main looper run, follows the Activities that
 * are started, and prints the Activity shown and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.point(app);
        // a device's package manager gives every installed app an icon (the login guide shows it)
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xFFE64949));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("START: the manifest has no launcher Activity yet");
            return;
        }
        Intent intent = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        Activity shown = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            shown = launch(intent);
            System.out.println("START: opened " + shown.getClass().getName());
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && acceptPrivacy(shown)) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("START: shown " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            try {
                controller.setup();
                idle();
            } catch (RuntimeException e) {
                // the screen threw while it was built: say where, and show what it got to
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                StackTraceElement at = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : null;
                System.out.println("START: " + type.getName() + " stopped: " + cause + (at == null ? "" : " at " + at));
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a first launch the launcher asks for the privacy policy: the user taps "agree", and the
     * main looper runs on.
     */
    private static boolean acceptPrivacy(Activity shown) {
        int id = shown.getResources().getIdentifier("noun_lite_privacy_agree", "id", shown.getPackageName());
        View agree = id == 0 ? null : shown.findViewById(id);
        if (agree == null || !agree.isShown()) {
            return false;
        }
        int statusId = shown.getResources().getIdentifier("noun_lite_status", "id", shown.getPackageName());
        TextView status = statusId == 0 ? null : shown.findViewById(statusId);
        CharSequence before = status == null ? null : status.getText().toString();
        System.out.println("START: privacy policy accepted");
        agree.performClick();
        // the SDK init runs on its own threads: wait (up to 30 s) until the launcher hands on or
        // shows the failure
        long end = System.currentTimeMillis() + 30_000;
        Application app = shown.getApplication();
        do {
            idle();
        } while (shadowOf(app).peekNextStartedActivity() == null && !shown.isFinishing()
                && (status == null || status.getText().toString().equals(before))
                && System.currentTimeMillis() < end);
        return true;
    }

    /** Ten seconds of the main looper; the real threads (network, SDK init) get real time too. */
    private static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("TEXT: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
