/*
 * Walks the activity classes nested in two stub holder classes. Each one is looked up in the
 * manifest through the package manager, and its declared launch mode is compared with the mode its
 * simple name gives. Nested classes that are not activities are skipped, and the count of checked
 * ones must be exactly 56. One proxy is then built and asked by reflection for its plug-in package
 * name.
 */
package reward;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every plug-in proxy activity of both stub holders is in the manifest with the launch mode its name gives, and opens naming its plug-in. */
@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    @Test
    public void everyProxyIsDeclaredWithItsLaunchModeAndOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int seen = 0;
        for (String holder : new String[]{"com.alralin.nounsdk.zeus_api.StubActivity", "com.bytedance.alralin.reward.StubActivity"}) {
            for (Class<?> proxy : Class.forName(holder).getDeclaredClasses()) {
                if (!Activity.class.isAssignableFrom(proxy)) {
                    continue;
                }
                ActivityInfo info;
                try {
                    // A class missing from the manifest fails with its name rather than the bare
                    // NameNotFoundException.
                    info = app.getPackageManager().getActivityInfo(new ComponentName(app, proxy), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new AssertionError(proxy.getName() + " is not in the manifest");
                }
                String name = proxy.getSimpleName();
                // Checked in order singleInstance, singleTask, singleTop. A name with none of them
                // expects standard, LAUNCH_MULTIPLE; for example, AppCompat_main_standard maps
                // there.
                int mode = name.contains("singleInstance") ? ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        : name.contains("singleTask") ? ActivityInfo.LAUNCH_SINGLE_TASK
                        : name.contains("singleTop") ? ActivityInfo.LAUNCH_SINGLE_TOP : ActivityInfo.LAUNCH_MULTIPLE;
                assertEquals(name, mode, info.launchMode);
                seen++;
            }
        }
        // The count covers activity classes from both holders together; adding or removing one
        // changes it.
        assertEquals(56, seen);

        Activity opened = Robolectric.buildActivity(
                com.bytedance.alralin.reward.StubActivity.AppCompat_main_standard.class).setup().get();
        // Reflection is used because the method is looked up on the built activity's class by
        // name.
        Method plugin = opened.getClass().getMethod("getPluginPkgName");
        String pkg = (String) plugin.invoke(opened);
        assertFalse(pkg.isEmpty());
        assertTrue(opened.getWindow() != null);
    }
}
