/*
 * Renders one channel button per String item. The channel name selects both an icon and a label
 * resource, and the item view reports taps back. DPShareAdapter creates one instance and sets its
 * listener. The base dialog's adapter callback then forwards the tapped name to its own listener
 * and dismisses. The switch statements cover all eight CHANNEL_NAME values and fall back to -1 for
 * anything else.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.alralin.nounsdk.noun_lite.R;

public class DPShareItemView extends IMultiItemView {
    /**
     * Set once through DPShareAdapter; when null, taps do nothing.
     */
    private DPShareAdapter.OnShareClickListener mOnShareClickListener;

    public void setOnShareClickListener(DPShareAdapter.OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_share_dialog;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts every String, so this is the only view type the adapter will match for channel
        // names.
        return item instanceof String;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        // The cast is safe because isForViewType admits only String items, which also means the
        // switches below never see null.
        String channel = (String) item;
        holder.setBackgroundRes(R.id.ttdp_iv_icon, getImageSource(channel));
        holder.setText(R.id.ttdp_tv_title, getText(channel));
        // The click listener captures this item's channel, so each bound row reports its own name.
        // For example, tapping the copy link row sends "copy_link".
        holder.setOnClickListener(R.id.ttdp_ll_channel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onShareClick(channel);
                }
            }
        });
    }

    public @DrawableRes
    int getImageSource(String type) {
        // A switch on a String compares with equals. Block and unblock share one icon and are told
        // apart only by their labels.
        switch (type) {
            case DPShareConfig.CHANNEL_NAME.SHARE:
                return R.drawable.ttdp_share_to_others;
            case DPShareConfig.CHANNEL_NAME.REPORT:
                return R.drawable.ttdp_share_report;
            case DPShareConfig.CHANNEL_NAME.COPY_LINK:
                return R.drawable.ttdp_share_copylink;
            case DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING:
                return R.drawable.ttdp_share_privacy_setting;
            case DPShareConfig.CHANNEL_NAME.DISLIKE:
                return R.drawable.ttdp_share_dislike;
            case DPShareConfig.CHANNEL_NAME.MINE:
                return R.drawable.ttdp_share_mine;
            case DPShareConfig.CHANNEL_NAME.BLOCK:
                return R.drawable.ttdp_block_icon_white;
            case DPShareConfig.CHANNEL_NAME.UNBLOCK:
                return R.drawable.ttdp_block_icon_white;
            default:
                // Names outside the eight constants, such as an unfiltered settings entry, get -1.
                return -1;
        }
    }

    public @StringRes
    int getText(String type) {
        // The cases match getImageSource one for one, so every channel that has an icon also has a
        // label.
        switch (type) {
            case DPShareConfig.CHANNEL_NAME.SHARE:
                return R.string.ttdp_str_share_tag1;
            case DPShareConfig.CHANNEL_NAME.REPORT:
                return R.string.ttdp_str_report;
            case DPShareConfig.CHANNEL_NAME.COPY_LINK:
                return R.string.ttdp_str_copylink;
            case DPShareConfig.CHANNEL_NAME.PRIVACY_SETTING:
                return R.string.ttdp_str_privacy_setting;
            case DPShareConfig.CHANNEL_NAME.DISLIKE:
                return R.string.ttdp_dislike_index_dislike_text;
            case DPShareConfig.CHANNEL_NAME.MINE:
                return R.string.ttdp_str_mine;
            case DPShareConfig.CHANNEL_NAME.BLOCK:
                return R.string.ttdp_block_author;
            case DPShareConfig.CHANNEL_NAME.UNBLOCK:
                return R.string.ttdp_unblock_author;
            default:
                // As in getImageSource, -1 is returned for names outside the eight constants.
                return -1;
        }
    }
}
