/*
 * Runs one feed request for native news or video items and turns the response into IDPNativeData
 * objects for the caller's listener. A loading flag drops a second request on the same instance
 * while one is in flight. The flag is set before the request and cleared in both callbacks before
 * the listener runs, so a listener may start another load right away. News items are wrapped as
 * NewsNativeData carrying the widget params, and video items as BaseNativeData with a fixed
 * category. An empty result is reported as a data error, not as an empty list.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativePresenter {

    private static final String TAG = "NativePresenter";

    /**
     * True from sending a request until its success or failure callback. It belongs to each
     * instance and is not shared.
     */
    private boolean mIsLoading = false;

    public void loadNews(final IDPNativeData.DPNativeDataListener listener, final DPWidgetNewsParams params) {
        // Without a listener there is nowhere to report, so invalid input is only logged and never
        // passed to onDPError.
        if (listener == null || params == null) {
            LG.d(TAG, "NativeDataListener is null or params is null");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        Map<String, Object> mapExtraParams = new HashMap<String, Object>();
        mapExtraParams.put("end_type", params.mIsOutside ? "outside" :
                "inside");
        // The category comes from the widget params and the scene is fixed to "sdk_api". The
        // host's own scene goes in as the third scene.
        FeedReqParams reqParams = FeedReqParams.build().category(params.mChannelCategory).scene(
                "sdk_api").thirdScene(params.mScene);
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                List<Feed> data = rsp.getData();
                LG.d(TAG, "native data response: " + data.size());
                mIsLoading = false;
                // Zero feeds is reported as DATA_ERROR, so the listener never receives an empty
                // list.
                if (data.size() == 0) {
                    listener.onDPError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    return;
                }
                List<IDPNativeData> list = new ArrayList<>(data.size());
                for (Feed feed : data) {
                    // Each item keeps the params, so its enterDetail can open the page with the
                    // host's ad ids and listeners.
                    list.add(buildNativeData(feed, params.mChannelCategory, params));
                }
                listener.onDPNativeDataLoad(list);
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp errResponse) {
                LG.d(TAG, "native data error: " + code + ", " + message);
                mIsLoading = false;
                listener.onDPError(code, message);
            }
        }, reqParams, mapExtraParams);
    }

    public void loadVideo(final IDPNativeData.DPNativeDataListener listener, final DPWidgetVideoParams params) {
        if (listener == null || params == null) {
            LG.d(TAG, "NativeDataListener is null or params is null");
            return;
        }
        if (StringUtils.isEmpty(params.mChannel)) {
            LG.d(TAG, "channel is null");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // Maps the public channel name to the request scene. DPNativeDataManager.enterVideoDetail
        // switches on the same channel names.
        String thirdScene = null;
        switch (params.mChannel) {
            case "channel_banner":
                thirdScene = "video_banner";
                break;
            case "channel_text_chain":
                thirdScene = "video_text_chain";
                break;
            case "channel_inner_push":
                thirdScene = "video_inner_push";
                break;
            default:
                break;
        }
        // An unknown channel is only logged; the request still goes out with a null scene.
        if (thirdScene == null) {
            LG.d(TAG, "channel is illegal");
        }
        // Video cards always use the fixed category "open_sv_daoliu_card", and no extra parameters
        // are sent.
        FeedReqParams reqParams = FeedReqParams.build().category("open_sv_daoliu_card").scene(thirdScene)
                .thirdScene(params.mScene).articleLevel(params.mArticleLevel.getLevel());
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                List<Feed> data = rsp.getData();
                LG.d(TAG, "native data response: " + data.size());
                mIsLoading = false;
                if (data.size() == 0) {
                    listener.onDPError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    return;
                }
                List<IDPNativeData> list = new ArrayList<>(data.size());
                for (Feed feed : data) {
                    // The same fixed category is stored in each item, so it carries through into
                    // the data extra.
                    list.add(new BaseNativeData(feed, "open_sv_daoliu_card"));
                }
                listener.onDPNativeDataLoad(list);
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp errResponse) {
                LG.d(TAG, "native data error: " + code + ", " + message);
                mIsLoading = false;
                listener.onDPError(code, message);
            }
        }, reqParams, null);
    }

    private IDPNativeData buildNativeData(Feed feed, String categoryName,
                                          DPWidgetNewsParams newsParams) {
        return new NewsNativeData(feed, categoryName, newsParams);
    }
}
