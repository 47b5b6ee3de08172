/*
 * Implements a bottom sheet dialog that shows a horizontal row of channel buttons and reports the
 * tapped channel name to a listener. The constructor fills mShareConfig through three overridable
 * hooks. settingsShareChannels supplies the list, limitConfigs filters it, and
 * generateDefaultConfig is the fallback when the settings list is empty. The setShowX methods then
 * remove entries. onCreate copies the final list into a DPShareAdapter, so callers must configure
 * everything before the first show. A channel tap calls the listener and then dismisses;
 * dismissing clears the listener.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.settings.SettingData;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDrawShareDialog extends Dialog {
    private TextView mViewCancel2;
    private View mViewCancel1;
    private RecyclerView mRecyclerView;
    private DPShareAdapter mShareAdapter;
    private OnShareDialogListener mListener;
    /**
     * Ordered channel names to display. It is built in the constructor and trimmed by the setShowX
     * methods. It is read once by initView when the dialog is first created.
     */
    protected List<String> mShareConfig;

    public static DPDrawShareDialog build(Context context) {
        return new DPDrawShareDialog(context);
    }

    public DPDrawShareDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
        // Runs inside the base constructor, so subclass overrides of the three hooks execute
        // before any subclass constructor body or field initializer; they must not depend on
        // subclass instance state.
        initShareConfig();
    }

    public void setListener(OnShareDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_share_layout);

        if (getWindow() != null) {
            // Animation setup failures are swallowed so the dialog still opens without the
            // animation.
            try {
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable ignored) {
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // initView needs the views from setContentView above, so it must come last.
        initView();
    }

    /**
     * Example with the base hooks: settings ["share","me","share","foo"] become ["share","me"].
     * Settings [] switch to the five-entry default. Settings ["foo"] are non-empty, so they are
     * filtered down to an empty list and the default is not used.
     */
    private void initShareConfig() {
        mShareConfig = new ArrayList<>(settingsShareChannels());
        if (!mShareConfig.isEmpty()) {
            filterShareChannels(mShareConfig);
        } else {
            mShareConfig = generateDefaultConfig();
        }
    }

    /**
     * 通过这个方法，使用方从settings来获得需要展示的分享渠道
     *
     * @return 需要展示的分享渠道
     */
    protected List<String> settingsShareChannels() {
        return SettingData.getInstance().getSharePanelConfig();
    }

    /**
     * 用于过滤settings返回的分享渠道
     *
     * @param shareChannels 分享渠道
     */
    private void filterShareChannels(@NonNull List<String> shareChannels) {
        // The result is written back into the same list, so the original order is copied out
        // before clearing.
        List<String> originList = new ArrayList<>(shareChannels);
        shareChannels.clear();

        List<String> validChannels = limitConfigs();
        for (int i = 0; i < originList.size(); i++) {
            String title = originList.get(i);
            // Keeps the settings order and the first occurrence of each allowed name; unknown
            // names and repeats are dropped.
            if (validChannels.contains(title) && !shareChannels.contains(title)) {
                shareChannels.add(title);
            }
        }
    }

    /**
     * 当获取不到分享渠道时，采用这种默认值
     *
     * @return 默认分享渠道
     */
    protected List<String> generateDefaultConfig() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.MINE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.DISLIKE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        return defaultList;
    }

    /**
     * 分享面板最全的分享渠道
     *
     * @return 最全的分享渠道
     */
    protected List<String> limitConfigs() {
        List<String> defaultList = new ArrayList<>();
        defaultList.add(DPShareConfig.CHANNEL_NAME.MINE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.REPORT);
        defaultList.add(DPShareConfig.CHANNEL_NAME.COPY_LINK);
        defaultList.add(DPShareConfig.CHANNEL_NAME.DISLIKE);
        defaultList.add(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
        defaultList.add(DPShareConfig.CHANNEL_NAME.SHARE);
        return defaultList;
    }

    private void initView() {
        mViewCancel1 = findViewById(R.id.ttdp_share_layout_cancel1);
        mViewCancel2 = findViewById(R.id.ttdp_share_layout_cancel2);
        mViewCancel1.setOnClickListener(mClickCancel);
        mViewCancel2.setOnClickListener(mClickCancel);
        mRecyclerView = findViewById(R.id.ttdp_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // A tap forwards the channel name to the dialog listener, if one is set, and always
        // dismisses afterwards.
        mShareAdapter = new DPShareAdapter(getContext(), new DPShareAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(String type) {
                if (mListener != null) {
                    mListener.onClick(type);
                }
                dismiss();
            }
        });
        // The adapter receives a separate list, so setShowX calls made after creation no longer
        // change the shown buttons.
        List<String> list = new ArrayList<>();
        list.addAll(mShareConfig);
        mShareAdapter.addAll(list);
        mRecyclerView.setAdapter(mShareAdapter);
    }

    /**
     * Both cancel views share this handler, which only dismisses without notifying the listener.
     */
    private View.OnClickListener mClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Only false has an effect, and only before the first show, since onCreate snapshots
     * mShareConfig; the same holds for every setShowX setter below.
     */
    public void setShowShare(boolean showShare) {
        if (!showShare) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.SHARE);
            }
        }
    }

    public void setShowCopy(boolean showCopy) {
        if (!showCopy) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.COPY_LINK);
            }
        }
    }

    public void setShowReport(boolean showReport) {
        if (!showReport) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.REPORT);
            }
        }
    }

    public void setShowDislike(boolean showDislike) {
        if (!showDislike) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.DISLIKE);
            }
        }
    }

    public void setShowMine(boolean showMine) {
        if (!showMine) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.MINE);
            }
        }
    }

    public void setShowPrivacySetting(boolean showPrivacySetting) {
        if (!showPrivacySetting) {
            if (mShareConfig != null) {
                mShareConfig.remove(DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Window attributes are set after super.show so they apply to the created window:
            // pinned to the bottom, full width, height wrapping the content, no decor padding.
            // Failures are ignored.
            try {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.gravity = Gravity.BOTTOM;
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(attr);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is cleared on every dismiss, including cancel taps, so a reused dialog
        // needs setListener again before its next show.
        mListener = null;
    }

    /**
     * Receives one of the DPShareConfig.CHANNEL_NAME strings for the tapped button.
     */
    public interface OnShareDialogListener {
        void onClick(String type);
    }
}
