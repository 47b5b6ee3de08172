// Stand-in for the class-verifier library (outside code), which switches the runtime's class
// verification off and on. This runtime offers no such switch, so both calls report failure
// (false) and tell the listener why.
package com.hangman.verifier;

import android.content.Context;

public final class Verifier {
    private static volatile InfoListener sListener;

    private Verifier() {
    }

    public static void init(Context context, boolean debug, InfoListener listener) {
        sListener = listener;
    }

    public static boolean disableClassVerify() {
        InfoListener l = sListener;
        if (l != null) {
            l.onDebugInfo("class verification cannot be switched on this runtime");
        }
        return false;
    }

    public static boolean enableClassVerify() {
        return false;
    }
}
