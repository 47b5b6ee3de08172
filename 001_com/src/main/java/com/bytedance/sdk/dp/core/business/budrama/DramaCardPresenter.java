/*
 * Asks for one drama (page 1, size 1, most watched first) and passes it to the factory callback
 * wrapped in a DramaCardElement. A failed request, or one that returns no drama, is reported as an
 * error instead. The element builds its card view on the first getView and keeps it, so later
 * calls return the same view: a cover sized by the draw ratio, the title and the episode count.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDramaCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

/**
 * The drama card: the most watched drama as an element (its cover, title and episode count);
 * the host opens its detail from the element's drama.
 */
public class DramaCardPresenter {
    /** recommend_type 2: the most watched first. */
    private static final int RECOMMEND_MOST_WATCHED = 2;

    private final DPWidgetDramaCardParams mParams;

    public DramaCardPresenter(DPWidgetDramaCardParams params) {
        mParams = params;
    }

    /**
     * Loads the card's drama; the cover is drawn at drawRatio (height per 100 of width, e.g. 133
     * for 3:4), or square when drawRatio is not above 0.
     */
    public void loadPreviewDrama(final int drawRatio, final IDPWidgetFactory.Callback callback) {
        // A page size of 1 means only the top drama is fetched.
        DramaApi.loadDramaAllList(null, 1, null, 1, 1, RECOMMEND_MOST_WATCHED, new IApiCallback<DramaRsp>() {
            @Override
            public void onApiSuccess(DramaRsp rsp) {
                List<Drama> list = rsp.getData();
                if (list == null || list.isEmpty()) {
                    // An empty answer is reported as -3; a failed request passes the API's own
                    // code and message.
                    callback.onError(-3, "no drama");
                    return;
                }
                callback.onSuccess(new DramaCardElement(list.get(0), drawRatio));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Keeps the drama and the ratio it was made with; the host reads the drama, title and id
     * through the overrides.
     */
    static class DramaCardElement extends ElementProxy {
        private final Drama mDrama;
        private final int mDrawRatio;
        private View mView;

        DramaCardElement(Drama drama, int drawRatio) {
            mDrama = drama;
            mDrawRatio = drawRatio;
        }

        @Override
        public View getView() {
            // Built once, from the context InnerManager provides, and reused.
            if (mView == null) {
                Context context = InnerManager.getContext();
                LinearLayout card = new LinearLayout(context);
                card.setOrientation(LinearLayout.VERTICAL);
                final ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int width = UIUtil.dp2px(120);
                // Integer math: a width of 360 px at ratio 133 gives 360 * 133 / 100 = 478 px. A
                // ratio of 0 or below gives a square.
                int height = mDrawRatio > 0 ? width * mDrawRatio / 100 : width;
                card.addView(cover, new LinearLayout.LayoutParams(width, height));
                // Resized to the same box and centre-cropped, so the bitmap fills the cover view
                // exactly.
                Picasso.with(context).load(mDrama.coverImage).resize(width, height).centerCrop().into(cover);
                TextView title = new TextView(context);
                title.setText(mDrama.title);
                title.setTextColor(Color.BLACK);
                card.addView(title);
                TextView episodes = new TextView(context);
                episodes.setText(context.getString(com.alralin.nounsdk.noun_lite.R.string.ttdp_drama_card_total, mDrama.total));
                episodes.setTextColor(Color.GRAY);
                card.addView(episodes);
                mView = card;
            }
            return mView;
        }

        @Override
        public String getTitle() {
            return mDrama.title;
        }

        @Override
        public Drama getDrama() {
            return mDrama;
        }

        /**
         * The element's id is the drama id.
         */
        @Override
        public long getGid() {
            return mDrama.id;
        }
    }
}
