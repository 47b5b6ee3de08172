/*
 * Declares a set of empty activity subclasses that differ only in name and base class. Each one
 * extends one of the two imported proxy activity base classes and overrides getPluginPkgName to
 * return what NounSdkUtils.getPluginPackageName gives at call time. No class adds state or
 * lifecycle code, so all other behaviour comes from the base classes. The names fall into
 * standard, singleTop, singleTask and singleInstance series; nothing in these classes sets a
 * launch mode, so the suffix only tells them apart.
 */
package com.alralin.nounsdk.zeus_api;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.alralin.nounsdk.api.utils.NounSdkUtils;

/**
 * StubActivity has no members of its own and only groups the 53 nested classes, whose binary names
 * take the form StubActivity$Name. Android creates an activity from its class name through a
 * public no-argument constructor, so each nested class is public and static; a non-static inner
 * class would need an outer instance and could not be created that way.
 */
public class StubActivity {
    /**
     * This is the only unnumbered stub on the plain Activity base, and its value is fetched anew
     * on each call because nothing in this class caches it.
     */
    public static class Activity_main_standard extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            // Delegating keeps the package name in one place: changing which plugin package these
            // stubs report means changing NounSdkUtils, not 53 separate overrides.
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * This stub has the same override on the AppCompat base, and the two standard stubs are the
     * only ones without a number in their name.
     */
    public static class AppCompat_main_standard extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * Plain-Activity singleTop stubs run only from 1 to 6, interleaved with AppCompat stubs of the
     * same numbers; there is no plain-Activity singleTask or singleInstance stub, so seven classes
     * in all extend GenerateProxyActivity.
     */
    public static class Activity_main_singleTop1 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * AppCompat singleTop stubs continue past 6 up to 25, giving 25 of them against 6 plain ones.
     */
    public static class AppCompat_main_singleTop1 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class Activity_main_singleTop2 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop2 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class Activity_main_singleTop3 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop3 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class Activity_main_singleTop4 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop4 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class Activity_main_singleTop5 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop5 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * This is the last plain-Activity stub. A new stub needs only a new unique class name with
     * this same override, but Android looks activities up by class name, so renaming an existing
     * stub breaks any reference to it by its old name.
     */
    public static class Activity_main_singleTop6 extends GenerateProxyActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop6 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * From here to singleTop25 only AppCompat stubs follow, and each extra numbered class is one
     * more distinct name that reports the same plugin package.
     */
    public static class AppCompat_main_singleTop7 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop8 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop9 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop10 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop11 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop12 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop13 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop14 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop15 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * The numbers carry no meaning in code: singleTop16 behaves exactly like singleTop1, and no
     * class refers to another by its number.
     */
    public static class AppCompat_main_singleTop16 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop17 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop18 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop19 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop20 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop21 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop22 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop23 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTop24 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * This is the last singleTop stub; that series is the largest of the four, with 31 classes
     * across both bases.
     */
    public static class AppCompat_main_singleTop25 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * The singleTask stubs, numbered 1 to 10, exist only on the AppCompat base and carry the
     * identical override.
     */
    public static class AppCompat_main_singleTask1 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask2 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask3 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask4 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask5 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask6 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask7 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask8 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleTask9 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * This is the last singleTask stub, and no class offers a way to report a different package
     * per stub, so every class returns the same package name.
     */
    public static class AppCompat_main_singleTask10 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * The singleInstance stubs, also numbered 1 to 10, are AppCompat-only as well, which brings
     * the AppCompat base to 46 classes against 7 on the plain Activity base.
     */
    public static class AppCompat_main_singleInstance1 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance2 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance3 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance4 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance5 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance6 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance7 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance8 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    public static class AppCompat_main_singleInstance9 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }

    /**
     * This is the last stub in the file. Whatever getPluginPackageName returns, including null,
     * every one of these classes reports that same value, because none has a fallback of its own.
     */
    public static class AppCompat_main_singleInstance10 extends GenerateProxyAppCompatActivity {
        @Override
        public String getPluginPkgName() {
            return NounSdkUtils.getPluginPackageName();
        }
    }
}
