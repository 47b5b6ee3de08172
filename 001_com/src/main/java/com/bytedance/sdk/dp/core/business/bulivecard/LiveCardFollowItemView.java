/*
 * Binds the follow-list row. The first bind creates the follow view from the live service, sets an
 * empty listener, refreshes and adds the view to the container. Later binds wrap the existing
 * child, set empty and error listeners, then refresh. An empty or error result hides the view and
 * removes the container's padding, while a non-empty result shows it with 16dp of padding above
 * and below.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Row hosting the follow list supplied by the live service, used only for LiveCardFollow items.
 */
public class LiveCardFollowItemView extends IMultiItemView {


    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_live_follow_list;
    }

    @Override
    public boolean isForViewType(Object o, int i) {
        return o instanceof LiveCardFollow;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object o, int position) {
        final FrameLayout container = (FrameLayout) holder.getView(R.id.ttdp_live_follow_list_frame);

        // The container's child count tells a first bind apart from a rebind of a recycled holder.
        if (container.getChildCount() == 0) {
            final LiveCardFollowView liveCardFollowView = LiveCardFollowView.create("live_channel");
            liveCardFollowView.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean isEmpty) {
                    // A null result is only logged and leaves visibility and padding unchanged.
                    if (isEmpty == null) {
                        LG.d("LiveCardFollowItemView onChanged: isEmpty value = null");
                        return;
                    }
                    if (isEmpty) {
                        // This path checks for a null view because create may wrap a null view
                        // returned by the service.
                        if (liveCardFollowView.getView() != null) {
                            liveCardFollowView.getView().setVisibility(View.GONE);
                            container.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        if (liveCardFollowView.getView() != null) {
                            liveCardFollowView.getView().setVisibility(View.VISIBLE);
                            container.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                        }
                    }
                }
            });
            // The empty listener is set before refresh so that it is in place for this refresh's
            // result.
            liveCardFollowView.refresh();
            container.addView(liveCardFollowView.getView());
        } else {
            // Wraps the view already in the container, so no new follow view is fetched.
            final LiveCardFollowView followView = LiveCardFollowView.get(container.getChildAt(0));
            followView.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean isEmpty) {
                    if (isEmpty == null) {
                        return;
                    }
                    if (isEmpty) {
                        followView.getView().setVisibility(View.GONE);
                        container.setPadding(0, 0, 0, 0);
                    } else {
                        followView.getView().setVisibility(View.VISIBLE);
                        container.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                    }
                }
            });
            // An error listener is set only on rebinds; false is ignored, and only true hides the
            // view.
            followView.setErrorListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean isError) {
                    if (isError == null) {
                        return;
                    }
                    if (isError) {
                        followView.getView().setVisibility(View.GONE);
                        container.setPadding(0, 0, 0, 0);
                    }
                }
            });
            followView.refresh();
        }
    }
}
