// Stand-in for the ad SDK's internals (outside service): the app-open ad screen. It shows the ad as a
// plain panel that closes when tapped. The starter may pass EXTRA_FULL_SCREEN; when it is false the
// translucent subclass pads itself under the status bar.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TTAppOpenAdActivity extends Activity {
    public static final String EXTRA_FULL_SCREEN = "is_full_screen";

    protected boolean isFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFullScreen = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false);
        TextView panel = new TextView(this);
        panel.setText("Ad");
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.DKGRAY);
        panel.setTextColor(Color.WHITE);
        panel.setOnClickListener(v -> finish());
        setContentView(panel);
    }
}
