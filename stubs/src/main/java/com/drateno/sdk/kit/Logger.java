// Stand-in for the advert mediation framework (outside service): its log.
package com.drateno.sdk.kit;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void log(String msg) {
        Log.d("Advert", String.valueOf(msg));
    }
}
