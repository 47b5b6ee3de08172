/*
 * Embeds the SDK's vertical drama feed widget in this fragment and lays reward pendant views over
 * it. initData builds the widget, initView places the widget's fragment in the feed container, and
 * processLogic asks the presenter for pendants, which come back through showPendants. The host's
 * visibility, hidden state and resume/pause are passed on to the widget's fragment. Playback
 * callbacks start, resume or pause the timer pendant, and showPendants starts a timer that arrives
 * after playback has begun. Buffer progress decides whether an ad preload event is sent as true or
 * false.
 */
package com.alralin.nounsdk.core.center

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event.AdPreloadEvent

internal class DramaFeedFragment : FragMvpProxy<DramaFeedPresenter>(), DramaFeedContract.DramaFeedView {

    private lateinit var dpWidget: IDPWidget
    /**
     * Holds the last visibility hint so initData can pass it to the widget if the hint arrived
     * before the widget existed.
     */
    private var userVisible = false

    private var timerPendant: ITimerPendantView? = null
    /**
     * True while a video is playing (set by play and continue) and false after pause, completion
     * or over; showPendants reads it to decide whether to start a timer that arrives late.
     */
    private var timerPaused = false
    /**
     * Makes sure start() is called at most once; every later play or continue calls resume()
     * instead.
     */
    private var timerStarted = false

    /**
     * Appended to on each showPendants call and never cleared here.
     */
    private val refreshablePendants = arrayListOf<IRefreshable>()

    private val channelKey = "drama_feed"

    /**
     * Maps the widget's playback events onto the timer pendant; while timerPendant is null these
     * callbacks only update the flags.
     */
    private val drawListener = object : IDPDrawListener() {
        override fun onDPVideoCompletion(resultMap: Map<String?, Any?>?) {
            super.onDPVideoCompletion(resultMap)
            timerPaused = false
            timerPendant?.pause()
        }

        override fun onDPVideoContinue(resultMap: Map<String?, Any?>?) {
            super.onDPVideoContinue(resultMap)
            timerPaused = true
            val p = timerPendant
            // The first play starts the timer and later plays resume it; if no timer exists yet,
            // timerStarted stays false so showPendants can start it later.
            if (!timerStarted) {
                p?.let {
                    it.start()
                    timerStarted = true
                }
            } else {
                p?.resume()
            }
        }

        override fun onDPVideoPause(resultMap: Map<String?, Any?>?) {
            super.onDPVideoPause(resultMap)
            timerPaused = false
            timerPendant?.pause()
        }

        override fun onDPVideoPlay(resultMap: Map<String?, Any?>?) {
            super.onDPVideoPlay(resultMap)
            timerPaused = true
            val p = timerPendant
            if (!timerStarted) {
                p?.let {
                    it.start()
                    timerStarted = true
                }
            } else {
                p?.resume()
            }
        }

        override fun onDPVideoOver(resultMap: Map<String?, Any?>?) {
            super.onDPVideoOver(resultMap)
            timerPaused = false
            timerPendant?.pause()
        }

        override fun onDPVideoBufferChange(percent: Int, current: Long, max: Long, resultMap: Map<String?, Any?>?) {
            super.onDPVideoBufferChange(percent, current, max, resultMap)
            // Counts as enough when the buffered position (max × percent/100) is at least 10000
            // past current, in the same units as current and max. For example, max 60000, percent
            // 50 and current 10000 give 30000 − 10000 = 20000, which is true. A full buffer (100%)
            // also counts, even near the end.
            val bufferedEnough = if ((max * (percent / 100f) - current) >= 10000f) {
                true
            } else if (percent >= 100) {
                true
            } else {
                false
            }
            if (bufferedEnough) {
                AdPreloadEvent(true).send()
                NounLogger.d("NounDramaFeedFragment", "AdPreloadConditionEvent true")
            } else {
                AdPreloadEvent(false).send()
                NounLogger.d("NounDramaFeedFragment", "AdPreloadConditionEvent false")
            }
        }
    }

    internal companion object {}

    override fun getLayoutId(): Any = R.layout.noun_frag_drama_feed

    override fun initData(savedInstanceState: Bundle?) {
        // Builds a drama-only feed on the recommend channel. Opening a drama from the feed is
        // routed to DramaEnterHelper with the "feed" source.
        dpWidget = DPSdk.factory().createDraw(
            DPWidgetDrawParams.obtain()
            .adOffset(0)
            .drawContentType(DPWidgetDrawParams.DRAW_CONTENT_TYPE_ONLY_DRAMA)
            .drawChannelType(DPWidgetDrawParams.DRAW_CHANNEL_TYPE_RECOMMEND)
            .hideChannelName(true)
            .hideDramaInfo(false)
            .hideDramaEnter(false)
            .dramaFree(1)
            .topDramaId(-1)
            .dramaDetailConfig(
                DPDramaDetailConfig.obtain("specific")
                    .freeSet(-1)
                    .lockSet(-1)
                    .setEnterDelegate { _, drama, _ -> DramaEnterHelper.openDramaDetail(drama, "feed") }
            )
            .hideClose(true, null)
            .listener(drawListener))
        // Passes on a visibility hint recorded before the widget existed.
        if (::dpWidget.isInitialized) {
            dpWidget.fragment.setUserVisibleHint(userVisible)
        }
    }

    override fun initView(root: View?) {
        if (::dpWidget.isInitialized) {
            // The widget's fragment is nested under the host fragment, so it follows the host's
            // lifecycle; the forwarding methods below push visibility, hidden, resume and pause to
            // it as well.
            mFragment.childFragmentManager
                .beginTransaction()
                .replace(R.id.noun_drama_feed_container, dpWidget.fragment)
                .commit()
        }
    }

    override fun processLogic() {
        super.processLogic()
        (mPresenter as DramaFeedPresenter).loadFeedPendants()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Recorded before the widget check so that initData can apply it if the widget is not
        // built yet.
        userVisible = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        if (::dpWidget.isInitialized) {
            dpWidget.fragment.setUserVisibleHint(isVisibleToUser)
        }
        // Keeps the screen on only while the feed is visible. runCatching swallows any failure in
        // reaching the activity window.
        kotlin.runCatching {
            if (isVisibleToUser) {
                myActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                myActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::dpWidget.isInitialized) {
            dpWidget.fragment.onHiddenChanged(hidden)
        }
    }

    override fun onResume() {
        super.onResume()
        if (::dpWidget.isInitialized) {
            dpWidget.fragment.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::dpWidget.isInitialized) {
            dpWidget.fragment.onPause()
        }
    }

    override fun getHostActivity(): Activity = myActivity

    override fun showError() {

    }

    override fun showPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {

        // The remaining pendants are routed by type: wallet and level pendants replace whatever is
        // already in their own containers, and all others are appended to the shared vertical
        // container.
        this.refreshablePendants.addAll(refreshablePendants)

        pendantList.forEach { item ->
            when (item) {
                is IWalletPendantView -> {
                    // removeAllViews means a repeated call replaces the wallet view instead of
                    // stacking a second one.
                    val accountContainer = findById(R.id.fl_reward_pendant_wallet_container) as FrameLayout?
                    accountContainer ?: return@forEach
                    accountContainer.removeAllViews()
                    accountContainer.addView(item.view)
                }
                is ILevelPendantView -> {
                    val accountContainer = findById(R.id.fl_reward_pendant_level_container) as FrameLayout?
                    accountContainer ?: return@forEach
                    accountContainer.removeAllViews()
                    accountContainer.addView(item.view)
                }
                else -> {
                    val contentContainer = findById(R.id.noun_reward_pendant_container) as LinearLayout?
                    contentContainer ?: return@forEach
                    // Each other pendant is stacked with a 15dp top gap. This container is not
                    // cleared, so repeated calls add more views.
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    lp.setMargins(0, UIUtil.dp2px(15f), 0, 0)
                    contentContainer.addView(item.view, lp)

                    // If several timer pendants arrive, the last one seen is the one the listener
                    // drives.
                    if (item is ITimerPendantView) {
                        timerPendant = item
                    }

                    contentContainer.visibility = View.VISIBLE

                    // Covers a video that was already playing before the timer pendant arrived; in
                    // that case the timer starts at once instead of waiting for the next play
                    // event.
                    timerPendant?.apply {
                        if (timerPaused && !timerStarted) {
                            start()
                            timerStarted = true
                        }
                    }

                }
            }
        }
    }

    override fun bindPresenter(): DramaFeedPresenter = DramaFeedPresenter()
}
