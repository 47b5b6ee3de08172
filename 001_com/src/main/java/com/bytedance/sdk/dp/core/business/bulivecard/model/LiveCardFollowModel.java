/*
 * Shows the followed-live list as one row of the live-card list. The first bind creates a
 * LiveCardFollowView inside the frame, and later binds of a recycled holder recover the view
 * already there. Either way, an empty listener and an error listener are attached and the view is
 * refreshed. An empty result hides the view and drops padding, a non-empty one shows it with 16dp
 * top and bottom padding, and an error hides it.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardFollow;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardFollowView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class LiveCardFollowModel extends ItemView<LiveCardFollow> {

    public LiveCardFollowModel(LiveCardFollow liveCardFollow) {
        super(liveCardFollow);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_follow_list;
    }

    @Override
    public void bind(final CommonViewHolder holder) {
        final FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_live_follow_list_frame);
        // A childless frame means a new holder; otherwise the frame still holds the view from an
        // earlier bind.
        if (frameLayout.getChildCount() == 0) {
            final LiveCardFollowView view = LiveCardFollowView.create("live_channel");
            view.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean isEmpty) {
                    // A null result is logged and ignored, leaving visibility and padding as they
                    // were.
                    if (isEmpty == null) {
                        LG.d("LiveCardFollowItemView onChanged: isEmpty value = null");
                        return;
                    }
                    if (isEmpty) {
                        if (view.getView() != null) {
                            view.getView().setVisibility(View.GONE);
                            frameLayout.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        if (view.getView() != null) {
                            view.getView().setVisibility(View.VISIBLE);
                            frameLayout.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                        }
                    }
                }
            });
            view.setErrorListener(hideOnError(view, frameLayout));
            // Listeners are set before refreshing so the outcome of this refresh is handled by
            // them.
            view.refresh();
            if (view.getView() != null) {
                // The view is added only if it exists; with no view the frame stays empty.
                frameLayout.addView(view.getView());
            }
        } else {
            // Recovers the wrapper from the existing child view. Listeners are replaced and the
            // list reloads on every rebind.
            final LiveCardFollowView view = LiveCardFollowView.get(frameLayout.getChildAt(0));
            view.setEmptyListener(new IDPLiveCallback<Boolean>() {
                @Override
                public void onResult(Boolean isEmpty) {
                    if (isEmpty == null) {
                        return;
                    }
                    if (isEmpty) {
                        view.getView().setVisibility(View.GONE);
                        frameLayout.setPadding(0, 0, 0, 0);
                    } else {
                        view.getView().setVisibility(View.VISIBLE);
                        frameLayout.setPadding(0, UIUtil.dp2px(16), 0, UIUtil.dp2px(16));
                    }
                }
            });
            view.setErrorListener(hideOnError(view, frameLayout));
            view.refresh();
        }
    }

    /** An error hides the list and drops its padding; only a later non-empty result shows it again. */
    private static IDPLiveCallback<Boolean> hideOnError(final LiveCardFollowView view, final FrameLayout frameLayout) {
        return new IDPLiveCallback<Boolean>() {
            @Override
            public void onResult(Boolean isError) {
                // Null and false both leave the row unchanged.
                if (isError == null) {
                    return;
                }
                if (isError) {
                    if (view.getView() != null) {
                        view.getView().setVisibility(View.GONE);
                    }
                    frameLayout.setPadding(0, 0, 0, 0);
                }
            }
        };
    }
}
