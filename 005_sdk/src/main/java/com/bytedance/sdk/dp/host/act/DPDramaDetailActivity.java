/*
 * Hosts a drama detail page. start saves the params, drama index and episode in statics and
 * launches the activity in a new task. onCreate copies and clears them, builds a
 * DramaDetailFactory from them, and puts its fragment in the layout frame. The window keeps the
 * screen on, extends into the display cutout on Android P and later, and uses a transparent status
 * bar. The factory is destroyed together with the activity.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.core.budrama.DramaDetailFactory;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.StatusBarUtils;

public class DPDramaDetailActivity extends BaseActivity {

    private int index;
    private int episode;
    private DPWidgetDramaDetailParams params;

    private DramaDetailFactory dramaView;

    private static DPWidgetDramaDetailParams pendingParams;
    private static int pendingIndex;
    private static int pendingEpisode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);

        try {
            // Keep-screen-on is added after super.onCreate, and any failure is ignored so the page
            // still opens.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable ignore) {
        }

        // Pending values are read once and reset to null and 0, so a relaunch without start gets
        // null params with index 0 and episode 0.
        loadPendingParams();
        createDramaView();

        // No fragment is placed when the factory returns null.
        if (dramaView != null) {
            replaceFragment(R.id.ttdp_drama_play_frame, dramaView.getFragment());
        }
    }

    private void loadPendingParams() {
        params = pendingParams;
        index = pendingIndex;
        episode = pendingEpisode;
        clearPending();
    }

    private void clearPending() {
        pendingParams = null;
        pendingIndex = pendingEpisode = 0;
    }

    private void createDramaView() {
        dramaView = DramaDetailFactory.newInstance(params, index, episode);
    }

    @Override
    protected void configureWindow(@Nullable Window window) {
        // Uses getWindow() rather than the window argument; an exception is swallowed and may
        // leave the window only partly styled.
        try {
            Window win = getWindow();
            if (win == null) {
                return;
            }
            WindowManager.LayoutParams params = win.getAttributes();
            // SHORT_EDGES lets content extend into a cutout on the short edges of the screen; the
            // field exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
            StatusBarUtils.enableTranslucent(this);
            StatusBarUtils.setDarkMode(this);
            StatusBarUtils.setColor(this, 0);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_drama_play;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the factory returned no view.
        if (dramaView != null) {
            dramaView.destroy();
        }
    }

    /**
     * drama is stored as pendingIndex. The next start overwrites these statics, so the launched
     * activity must read them first.
     */
    public static void start(DPWidgetDramaDetailParams params, int drama, int episode) {
        pendingParams = params;
        pendingIndex = drama;
        pendingEpisode = episode;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDramaDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
