/*
 * Shows the user's followed accounts as rows with an avatar, a name and a follow toggle, on top of
 * the list state kept in BaseHomePageAdapter. Pages of users arrive through appendData, which
 * drops users already listed once the list is non-empty. A tap on the toggle updates the row at
 * once and asks FollowManager to follow or unfollow, while a tap elsewhere on the row opens the
 * author page for the user at that position. The row width and the category are worked out once in
 * the constructor from the profile parameters, and update relies on the RecyclerView captured when
 * the adapter is attached.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FollowListAdapter extends BaseHomePageAdapter<UserInfo> {

    /**
     * Gives the scene and width used for sizing, the category and the author page; the constructor
     * reads it at once, so it must not be null.
     */
    private final DPWidgetUserProfileParam mParam;
    /**
     * Stays null until the adapter is attached, and update does nothing until then.
     */
    private RecyclerView mRecyclerView;
    private final Map<String, Object> mCommonParams;
    private String mCategory;

    /**
     * Zero means no fixed width; calcSize always replaces it, using the screen width when no width
     * is given.
     */
    private int itemWidth = 0;

    public FollowListAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam param, Map<String, Object> commonParams) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE);
        mParam = param;
        mCommonParams = commonParams;
        // Both calls read mParam, so they must run after it is assigned; getCategory is called
        // only to fill mCategory, and its return value is ignored.
        calcSize();
        getCategory();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent without attaching it gives the row layout params that suit
        // the parent, and the width is then set on them.
        View itemView = inflater.inflate(R.layout.ttdp_item_focus, parent, false);
        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
            } else {
                // A row inflated with no params gets new ones: the fixed width and a height that
                // wraps the content.
                lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            itemView.setLayoutParams(lp);
        }
        return new FollowItemHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        final FollowItemHolder holder = (FollowItemHolder) viewHolder;
        final UserInfo userInfo = mDataList.get(position);
        if (userInfo == null) {
            return;
        }

        setAvatarImage(holder, userInfo.getAvatarUrl());
        holder.mName.setText(userInfo.getName());
        updateFollowStatus(DPToolUtil.isFollow(userInfo), holder.mFollowText);
        // This listener keeps the UserInfo from bind time, and each rebind of the holder replaces
        // it, so a tap always acts on the user last bound to this row.
        holder.mFollowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFollow = DPToolUtil.isFollow(userInfo);
                // When FollowManager.showToast returns true, the tap does nothing more.
                if (FollowManager.getInstance().showToast(v.getContext(), !isFollow)) {
                    return;
                }
                // A request still pending for this user blocks the tap, so repeated taps do not
                // send overlapping follow and unfollow requests.
                if (FollowManager.getInstance().isHasReq(userInfo.getUserId())) {
                    return;
                }
                // The local state and the button change before the request is sent, so the row
                // updates at once without waiting for the server's answer.
                if (!isFollow) {
                    userInfo.setFollow(true);
                    updateFollowStatus(true, holder.mFollowText);
                    FollowManager.getInstance().saveUserInfo(userInfo);
                    FollowManager.getInstance().add(0L, userInfo.getUserId(), 25, mCategory);
                } else {
                    userInfo.setFollow(false);
                    updateFollowStatus(false, holder.mFollowText);
                    FollowManager.getInstance().saveUserInfo(userInfo);
                    FollowManager.getInstance().remove(0L, userInfo.getUserId(), 25, mCategory);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the follow button, this listener looks the user up by current adapter
                // position, because rows can move after binding; NO_POSITION means the holder is
                // being removed or has not been laid out.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                UserInfo info = mDataList.get(pos);
                if (info == null || info.isBan()) {
                    ToastUtil.show(v.getContext(), "该账号由于注销等原因，已失效");
                    return;
                }
                // The same fallback channel as getCategory is used when the scene maps to an empty
                // channel.
                String channel = CateHelper.drawChannel(mParam.mScene);
                if (TextUtils.isEmpty(channel)) {
                    channel = "hotsoon_video_detail_draw";
                }
                DPAuthor2Activity.go(null, info, channel, mParam.mScene, AuthorParams.build()
                        .setUserProfileParam(mParam).setFrom(3).setClickType("click_homepage"), mCommonParams);
            }
        });
    }

    private void updateFollowStatus(boolean isFollow, TextView view) {
        if (view == null) {
            return;
        }
        if (isFollow) {
            view.setBackgroundResource(R.drawable.ttdp_shape_author2_follow_yes);
            view.setText(R.string.ttdp_home_page_focused_text);
        } else {
            view.setBackgroundResource(R.drawable.ttdp_shape_author2_follow);
            view.setText(R.string.ttdp_home_page_focus_text);
        }
    }

    /**
     * The first page goes through unfiltered; later pages drop users whose id is already in the
     * list, as well as null entries.
     */
    @Override
    public void appendData(List<UserInfo> list) {
        if (mDataList.isEmpty()) {
            super.appendData(list);
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // A LinkedHashMap keyed by user id keeps the order of first appearance, but a repeated id
        // keeps the last object. Example: the list holds [A, B] and the page is [B, C, C2], where
        // C2 has C's id. The map becomes {B, C2}, B is removed, and only C2 is appended.
        Map<String, UserInfo> map = new LinkedHashMap<>();
        int size = list.size();
        for (int i = 0; i <= size - 1; i++) {
            UserInfo video = list.get(i);
            if (video != null) {
                map.put(video.getUserId(), video);
            }
        }

        Set<String> idSet = map.keySet();
        int size1 = mDataList.size();
        for (int j = 0; j <= size1 - 1; j++) {
            UserInfo userInfo = mDataList.get(j);
            if (userInfo != null && idSet.contains(userInfo.getUserId())) {
                map.remove(userInfo.getUserId());
            }
        }
        List<UserInfo> newList = new ArrayList<>();
        Set<Map.Entry<String, UserInfo>> entrySet = map.entrySet();
        for (Map.Entry<String, UserInfo> entry : entrySet) {
            newList.add(entry.getValue());
        }
        // If every incoming user is already listed, an empty list is appended.
        super.appendData(newList);
    }

    /**
     * Refreshes only the follow button of the row at position, for example after its follow state
     * changed elsewhere, without rebinding the row.
     */
    public void update(int position) {
        if (mRecyclerView == null) {
            return;
        }
        try {
            // Returns null for rows that are not laid out, and then nothing is redrawn. Those rows
            // show the current state when they are bound again.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof FollowItemHolder) {
                FollowItemHolder followHolder = (FollowItemHolder) holder;
                UserInfo userInfo = getItem(position);
                updateFollowStatus(DPToolUtil.isFollow(userInfo), followHolder.mFollowText);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    private static class FollowItemHolder extends RecyclerView.ViewHolder {

        private final DPCircleImage mAvatar;
        private final TextView mName;
        private final TextView mFollowText;

        public FollowItemHolder(@NonNull View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.ttdp_user_avatar);
            mName = itemView.findViewById(R.id.ttdp_user_name);
            mFollowText = itemView.findViewById(R.id.ttdp_user_follow_text);
        }
    }

    /**
     * Fills mCategory at most once: the scene's channel first, then a fixed default when that
     * channel is empty.
     */
    private String getCategory() {
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = CateHelper.drawChannel(mParam.mScene);
        }
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video_detail_draw";
        }
        return mCategory;
    }

    private void setAvatarImage(FollowItemHolder holder, String url) {
        // An empty URL shows the default head image without starting a load, and a load still
        // running for the row's previous user no longer matches the view.
        if (TextUtils.isEmpty(url)) {
            holder.mAvatar.setTag(R.id.ttdp_image_url_tag, null);
            holder.mAvatar.setImageResource(R.drawable.ttdp_head);
            return;
        }
        // The "home_page" tag groups these loads so they can be paused or cancelled together
        // through Picasso. RGB_565 uses half the memory of ARGB_8888 per pixel, and the default
        // head shows while loading.
        Picasso.with(holder.itemView.getContext())
                .load(url)
                .tag("home_page")
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_head)
                .noFade()
                .into(holder.mAvatar);
    }

    private void calcSize() {
        int width = mParam.mWidth;
        // A width of zero means full screen width; any other width is in dp. For example, 360
        // becomes 1080 px at a density of 3.
        if (width == 0) {
            itemWidth = UIUtil.getScreenWidth(InnerManager.getContext());
        } else {
            itemWidth = UIUtil.dp2px(width);
        }
    }
}
