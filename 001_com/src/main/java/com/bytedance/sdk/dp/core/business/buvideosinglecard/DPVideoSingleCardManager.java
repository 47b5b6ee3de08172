/*
 * Builds and starts one single short-video card load. load derives a feed category from the
 * caller's scene and falls back to a fixed category when that is empty. It then passes the card
 * type, params and category to a fresh presenter and starts its refresh.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.util.CateHelper;

public class DPVideoSingleCardManager {

    private String mCategory;
    public static final int CARD_TYPE_DEFAULT = 0;//弹出式小视频卡片
    public static final int CARD_TYPE_NEWS = 1;//嵌入式小视频卡片



    private DPVideoSingleCardManager() {
    }

    public static DPVideoSingleCardManager build() {
        return new DPVideoSingleCardManager();
    }

    public void load(DPWidgetVideoSingleCardParams param, IDPWidgetFactory.Callback callback,
            int cardType) {
        // A null param counts as an empty scene.
        mCategory = CateHelper.SVChannel(param == null ? "" : param.mScene);
        if(TextUtils.isEmpty(mCategory)){
            mCategory = "open_sv_daoliu_card";
        }
        VideoSingleCardPresenter presenter = new VideoSingleCardPresenter();
        presenter.setWidgetParams(cardType, param, mCategory);
        presenter.loadRefresh(callback);
    }
}
