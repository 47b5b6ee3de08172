/*
 * Full-screen host for the DP SDK's vertical draw-video widget. onCreate shows the widget only
 * when DPSdk reports a successful init. showDrawFragment then builds the IDPWidget through
 * createDrawWidget and puts its fragment into the layout frame, at most once per activity
 * instance. Every widget and ad callback only writes a debug log. Back presses go through the
 * widget: a first press, or one more than 3000 ms after the last refresh, refreshes the feed; a
 * second press within that window closes the activity; onDestroy releases the widget.
 */
package com.bytedance.alralin.reward.core.helper;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;
import java.util.Map;

public class DefaultDrawVideoFullScreenActivity extends AppCompatActivity {
    private static final String TAG = "DefaultDrawVideoFullScreenActivity";

    private Fragment mDrawFragment;
    /**
     * Null until showDrawFragment runs, which only happens when the SDK was initialized at
     * onCreate; onBackPressed and onDestroy both test for null for that reason.
     */
    private IDPWidget mDrawWidget;
    /**
     * Elapsed-realtime of the last back press that triggered a refresh; the -1 start makes the gap
     * to the first press exceed 3000 ms once the device has been up for more than about 3 s.
     */
    private long mLastBackTime = -1;
    /**
     * Read only in createDrawWidget, as are mHideFollow and mHideChNmae, so changing any of them
     * after the widget is built has no effect on it.
     */
    private int mDrawChannelType = 3;// 视频流频道类型
    private boolean mHideFollow = false;// 是否隐藏作者头像上的关注按钮
    private boolean mHideChNmae = false;// 是否隐藏频道名
    /**
     * Set after the first commit; it guards showDrawFragment against building and adding a second
     * widget.
     */
    private boolean mShown;

    /**
     * The layout must contain draw_style1_frame, the container that showDrawFragment replaces.
     * When the SDK is not ready nothing is retried here, so the activity stays empty and back
     * simply finishes it.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_default_activity_draw_video_full_screen);
        if (DPSdk.isInitSuccess()) {
            Logger.d(TAG, "dp sdk already inited");
            showDrawFragment();
        } else {
            Logger.d(TAG, "dp sdk not inited, can not open draw fragment!");
        }
    }

    /**
     * Order matters: the widget must exist before getFragment is called on it, and mShown is set
     * only after the transaction has been committed.
     */
    private void showDrawFragment() {
        if (mShown) return; // 避免重复添加
        // 创建 IDPWidget
        createDrawWidget();
        // 展示 IDPWidget
        mDrawFragment = mDrawWidget.getFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.draw_style1_frame,mDrawFragment);
        // commitAllowingStateLoss lets the commit go through even if the activity's state has
        // already been saved, at the price that this transaction may not be restored later.
        transaction.commitAllowingStateLoss();
        mShown = true;
    }

    /**
     * This must run after super.onSaveInstanceState, which writes the support library's fragment
     * entry that the null then overwrites; in the reverse order the saved fragments would stay in
     * the bundle and be restored on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存 fragment 状态，重建时不恢复旧的 fragment
        outState.putParcelable("android:support:fragments",null);
    }

    /**
     * 创建 IDPWidget 对象，将对象传递给 getFragment() 可以获得 Fragment
     */
    private void createDrawWidget() {
        // Reached only through showDrawFragment, whose mShown guard limits it to one widget per
        // activity instance. Offset 0 and content type 1 are passed as given, the channel type and
        // hide flags come from the fields, and the close button is kept. Both listeners do nothing
        // but log through logMessage.
        mDrawWidget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .adOffset(0) // 广告位置偏移量
                .drawContentType(1)// 内容类型
                .drawChannelType(mDrawChannelType)// 频道类型
                .hideFollow(mHideFollow)// 是否隐藏roll页"关注"
                .hideChannelName(mHideChNmae)// 是否隐藏roll页频道文字
                .hideClose(false, null)// 是否隐藏关闭按钮
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        // 完成了刷新
                        logMessage("onDPRefreshFinish");
                    }

                    /**
                     * 当前视频页滑动
                     * @param position 滑动到第i页
                     */
                    @Override
                    public void onDPPageChange(int position) {
                        logMessage("onDPPageChange: " + position);
                    }

                    /**
                     * 当前视频页滑动
                     * @param position 滑动到第i页
                     */
                    @Override
                    public void onDPPageChange(int position,Map<String, Object> map) {
                        // A null map drops the whole event, position included, while the
                        // single-argument overload above always logs the position.
                        if (map == null) return;
                        logMessage("onDPPageChange: " + position + ", map = " + map.toString());
                    }

                    /**
                     * 视频开始播放
                     */
                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        // Like most callbacks here, this calls toString on the map directly, so it
                        // relies on the SDK passing a non-null map; only onDPPageChange with a
                        // map, onDPRequestSuccess and onDPRequestFail check for null.
                        logMessage("onDPVideoPlay map = " + map.toString());
                    }

                    /**
                     * 当前视频播放结束
                     */
                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        logMessage("onDPVideoOver map = " + map.toString());
                    }

                    /**
                     * 当前视频播放完成
                     */
                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        logMessage("onDPVideoCompletion map = " + map.toString());
                    }

                    /**
                     * 点击了关闭按钮
                     */
                    @Override
                    public void onDPClose() {
                        logMessage("onDPClose");
                    }

                    /**
                     * 举报回调
                     * @param isSucceed 是否上报成功
                     */
                    @Override
                    public void onDPReportResult(boolean isSucceed) {
                        logMessage("onDPReportResult isSucceed = " + isSucceed);
                    }

                    /**
                     * 竖版组件页面状态回调
                     */
                    @Override
                    public void onDPPageStateChanged(DPPageState pageState) {
                        logMessage("onDPPageStateChanged pageState = " + pageState.toString());
                    }

                    @Override public void onDPReportResult(boolean isSucceed,Map<String, Object> map) {
                        logMessage("onDPReportResult isSucceed = " + isSucceed + ", map = " + map.toString());
                    }

                    @Override public void onDPRequestStart(@Nullable Map<String, Object> map) {
                        // The map is not logged here, so a null map, which the annotation allows,
                        // is handled without any check.
                        logMessage("onDPRequestStart");
                    }

                    @Override public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        // A null list is skipped; otherwise each entry gets its own line with its
                        // index, so a 3-element list logs i = 0, 1 and 2. The entries themselves
                        // are expected to be non-null.
                        if (list == null) return;
                        for (int i=0; i<list.size(); i++) {
                            logMessage("onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                        }
                    }

                    @Override public void onDPRequestFail(int code, String msg,@Nullable Map<String, Object> map) {
                        // The format is chosen by whether a map is present, so a null map, allowed
                        // by the annotation, still logs the code and the message.
                        if (map == null) {
                            logMessage("onDPRequestFail code = " + code + ", msg = " + msg);
                        } else {
                            logMessage("onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString());
                        }
                    }

                    @Override public void onDPClickAuthorName(Map<String, Object> map) {
                        logMessage("onDPClickAuthorName map = " + map.toString());
                    }

                    @Override public void onDPClickAvatar(Map<String, Object> map) {
                        logMessage("onDPClickAvatar map = " + map.toString());
                    }

                    @Override public void onDPClickComment(Map<String, Object> map) {
                        logMessage("onDPClickComment map = " + map.toString());
                    }

                    @Override public void onDPClickLike(boolean like, Map<String, Object> map) {
                        logMessage("onDPClickLike isLike = " + like + ", map = " + map.toString());
                    }

                    @Override public void onDPVideoPause(Map<String, Object> map) {
                        logMessage("onDPVideoPause map = " + map.toString());
                    }

                    @Override public void onDPVideoContinue(Map<String, Object> map) {
                        logMessage("onDPVideoContinue map = " + map.toString());
                    }

                    @Override public void onDPClickShare(Map<String, Object> map) {
                        logMessage("onDPClickShare map = " + map.toString());
                    }
                })
                .adListener(new IDPAdListener() {

                    /**
                     * 开始请求信息流广告
                     */
                    @Override public void onDPAdRequest(Map<String, Object> map) {
                        // Each ad callback in this listener logs only the map it receives and
                        // takes no other action, so ad events affect nothing but the debug log.
                        logMessage("onDPAdRequest map =  " + map.toString());
                    }

                    /**
                     * 请求信息流广告成功
                     */
                    @Override public void onDPAdRequestSuccess(Map<String, Object> map) {
                        logMessage("onDPAdRequestSuccess map = " + map.toString());
                    }

                    /**
                     * 请求信息流失败
                     * @param code  错误码
                     * @param msg   错误信息
                     */
                    @Override public void onDPAdRequestFail(int code, String msg,Map<String, Object> map) {
                        // Only the map is written out; code and msg are not logged.
                        logMessage("onDPAdRequestFail map = " + map.toString());
                    }

                    /**
                     * 渲染广告失败
                     */
                    @Override public void onDPAdFillFail(Map<String, Object> map) {
                        logMessage("onDPAdFillFail map = " + map.toString());
                    }

                    /**
                     * 信息流广告被展示给用户
                     */
                    @Override public void onDPAdShow(Map<String, Object> map) {
                        logMessage("onDPAdShow map = " + map.toString());
                    }

                    /**
                     * 开始播放信息流广告视频/动态图
                     */
                    @Override public void onDPAdPlayStart(Map<String, Object> map) {
                        logMessage("onDPAdPlayStart map = " + map.toString());
                    }

                    /**
                     * 暂停播放信息流广告视频/动态图
                     */
                    @Override public void onDPAdPlayPause(Map<String, Object> map) {
                        logMessage("onDPAdPlayPause map = " + map.toString());
                    }

                    /**
                     * 继续播放信息流广告视频/动态图
                     */
                    @Override public void onDPAdPlayContinue(Map<String, Object> map) {
                        logMessage("onDPAdPlayContinue map = " + map.toString());
                    }

                    /**
                     * 播放信息流广告视频/动态图结束
                     */
                    @Override public void onDPAdPlayComplete(Map<String, Object> map) {
                        logMessage("onDPAdPlayComplete map = " + map.toString());
                    }

                    /**
                     * 点击信息流
                     */
                    @Override public void onDPAdClicked(Map<String, Object> map) {
                        logMessage("onDPAdClicked map = " + map.toString());
                    }
                }));
    }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Logger.d; the
     * method is static because it uses only TAG.
     */
    private static void logMessage(String log) {
        Logger.d(TAG, String.valueOf(log));
    }

    @Override
    public void onBackPressed() {
        // When the widget wants to handle back itself (canBackPress is false), the press is
        // consumed with neither a refresh nor a finish.
        if (mDrawWidget != null && !mDrawWidget.canBackPress()) return;
        // With no widget, back finishes the activity as usual.
        if (mDrawWidget == null ) {
            super.onBackPressed();
            return;
        }
        // Double-press exit: a press more than 3000 ms after the last refresh refreshes the feed
        // and restarts the window, and one within the window finishes the activity. With presses
        // at 10000 and 12000 ms, the first refreshes (gap 10001 from -1) and the second has a gap
        // of 2000 and exits; had it come at 14000, the gap of 4000 would refresh again.
        long tm = SystemClock.elapsedRealtime();
        if (tm - mLastBackTime > 3000) {
            mLastBackTime = tm;
            mDrawWidget.backRefresh();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the SDK was not initialized at onCreate, in which case there is nothing to
        // release; destroy runs after super.onDestroy.
        if (mDrawWidget != null) {
            mDrawWidget.destroy();
        }
    }
}
