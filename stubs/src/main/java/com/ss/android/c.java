// Stand-in for the passport account SDK (outside library, obfuscated names): the host environment
// it is started with.
package com.ss.android;

import android.content.Context;

import com.alralin.nounsdk.proguard.auth2.AuthApi;
import com.alralin.nounsdk.proguard.eventsink.EventSink;
import com.alralin.nounsdk.proguard.hostsettings.HostSettings;
import com.alralin.nounsdk.proguard.privacy.PrivacyPolicy;

public interface c {
    /** The app id. */
    String a();

    Context b();

    /** The HTTP requester the SDK sends its calls through. */
    AuthApi c();

    boolean d();

    boolean e();

    EventSink f();

    HostSettings g();

    PrivacyPolicy h();

    boolean i();
}
