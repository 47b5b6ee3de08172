/*
 * Shows a full-screen drama player that hosts the DPSdk drama detail widget as a fragment. It
 * mirrors the current drama's title, episode and description into its own overlay, and passes
 * playback callbacks to a presenter that decides unlocks, ads and pendants. Launcher.launch stores
 * the config in a companion field and starts the activity. onCreate then takes that config, binds
 * views and sets up the presenter, which talks back through the View2 methods. The playing flag
 * and timerPendant are updated together by the drama listener, so the timer pendant only runs
 * while a video is playing.
 */
package com.alralin.nounsdk.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaDetailConfig
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.core.base.ActivityMvpProxy
import com.alralin.nounsdk.core.detail.widget.HeaderType
import com.alralin.nounsdk.core.detail.widget.UnlockToastView
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import com.alralin.nounsdk.proguard.drama2.DramaDetailContract
import com.alralin.nounsdk.proguard.drama2.DramaDetailPresenter
import com.alralin.nounsdk.proguard.drama2.DramaDetailPresenter2
import com.alralin.nounsdk.proguard.event.AdPreloadEvent
import com.alralin.nounsdk.proguard.guide.GuideCache
import com.alralin.nounsdk.proguard.guide.GuideManager
import com.alralin.nounsdk.proguard.guide.LaunchLoginGuide
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.unlock.UnlockDialog
import com.alralin.nounsdk.proguard.unlock.UnlockItem
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.reward3.ContextHolder
import org.json.JSONObject
import java.util.Locale
import kotlin.math.min

/**
 * The presenter type comes from DramaDetailContract. The activity is both the host of the SDK
 * widget and the View2 that the presenter drives.
 */
internal class NounDramaDetailActivity : ActivityMvpProxy<DramaDetailContract.Presenter>(),
    DramaDetailContract.View2 {

    /**
     * Filled by showPendants and never cleared. Every entry is refreshed on each onResume, so
     * repeated showPendants calls add to the list.
     */
    private val refreshables = ArrayList<IRefreshable>()
    /**
     * Holds the most recent timer pendant added by showPendants. The playback callbacks pause and
     * resume it.
     */
    private var timerPendant: ITimerPendantView? = null
    /**
     * True after a play or continue callback. False after pause, completion, page change or a
     * block check. showPendants reads it to decide whether a new timer pendant starts at once.
     */
    private var playing: Boolean = false

    /**
     * Taken from the companion's pendingConfig in onCreate. Its drama is replaced on page changes
     * and drama switches, so the unlock dialog and presenter see the drama currently playing.
     */
    private var detailConfig: DramaDetailConfig? = null

    /**
     * Destroyed before each replacement and in onDestroy. It is null if the factory returned no
     * widget, and the overlay buttons then do nothing.
     */
    private var dramaWidget: IDPWidget? = null

    private var needBlock = false

    private var controllerView: ViewGroup? = null
    private var titleHint: TextView? = null
    private var indexHint: TextView? = null
    private var descHint: TextView? = null
    private var openMixButton: View? = null
    private var moreButton: View? = null

    /**
     * Resolved on first use, which comes from the playback callbacks after the layout has been
     * set.
     */
    private val guideLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.noun_guide_layout)
    }

    private var pageHelper: GuideManager? = null

    private val pageTag = "drama_detail"

    /**
     * On API 28 and above, the content is laid out into the short-edge display cutout. The status
     * bar is made transparent with light mode. Any exception is swallowed, so a styling failure
     * cannot stop the screen from opening.
     */
    override fun initWindow(window: Window?) {
        try {
            val win = window ?: return
            val params = win.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            win.attributes = params
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setTransparentForWindow(this)
            StatusBarUtil.setColor(this, Color.TRANSPARENT)
        } catch (t: Throwable) {

        }
    }

    override fun getLayoutId(): Any {
        return R.layout.noun_layout_drama_detail
    }

    /**
     * takePendingConfig must run before bindViews. bindViews binds the drama overlay and ends in
     * initPresenter, and both read detailConfig.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (t: Throwable) {
        }

        pageHelper = GuideManager(this).addGuide(LaunchLoginGuide())

        takePendingConfig()
        bindViews()

        pageHelper?.start()
    }

    private fun bindViews() {
        // Without a started SDK, no widget can be created. The activity finishes here, before any
        // view binding or presenter setup.
        if (!DPSdk.isStartSuccess()) {
            finish()
            return
        }
        controllerView = findViewById(R.id.drama_detail_controller)

        titleHint = findViewById(R.id.drama_title_hint)
        indexHint = findViewById(R.id.drama_index_hint)
        descHint = findViewById(R.id.drama_desc_hint)
        openMixButton = findViewById(R.id.drama_open_mix_btn)
        moreButton = findViewById(R.id.more_btn)

        // Opens the unlock panel for the current drama at the episode index the widget reports. It
        // does nothing until both the config and the widget exist.
        openMixButton?.setOnClickListener {
            val config = detailConfig ?: return@setOnClickListener
            val widget = dramaWidget ?: return@setOnClickListener
            showUnlockDialog(config.drama, widget.getCurrentDramaIndex())

        }
        // Fills the overlay from the stashed drama. It is skipped when the activity was started
        // without a config.
        detailConfig?.drama?.let { bindDramaInfo(it) }

        moreButton?.setOnClickListener {
            val widget = dramaWidget ?: return@setOnClickListener
            widget.openMoreDialog()
        }

        initPresenter()
    }

    // Consumes the config stashed before the activity was launched.
    private fun takePendingConfig() {
        // Clearing the static field means a later instance started without a fresh stash gets a
        // null config.
        detailConfig = pendingConfig
        pendingConfig = null
    }

    /**
     * Fills the format strings using the device locale. The index text gets drama.index, and the
     * description gets total followed by title. For example, a drama with total 80 fills the
     * description format with 80 and then its title.
     */
    private fun bindDramaInfo(drama: DPDrama) {
        titleHint?.text = drama.title
        indexHint?.let {
            it.text = String.format(
                Locale.getDefault(),
                it.resources.getString(R.string.drama_info_index_text), drama.index
            )
        }

        descHint?.let {
            it.text = String.format(
                Locale.getDefault(),
                it.resources.getString(R.string.drama_mix_desc_text), drama.total, drama.title
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        dramaWidget?.destroy()
    }

    override fun showEpisode(dramaId: Long, episodeIndex: Int) {
        startDetailWidget(dramaId, episodeIndex)
    }

    /**
     * Destroys any previous widget first, then builds params with the drama id, the episode index
     * and a "specific" detail config. That config carries this listener, the free and lock counts
     * from settings, a bottom offset of 56 and hideMore. The activity's own moreButton calls
     * openMoreDialog instead.
     */
    private fun startDetailWidget(dramaId: Long, episodeIndex: Int) {
        dramaWidget?.destroy()
        val factory = DPSdk.factory()
        val params = DPWidgetDramaDetailParams.obtain()
            .id(dramaId)
            .index(episodeIndex)
            .detailConfig(
                DPDramaDetailConfig.obtain("specific")
                    .listener(dramaListener)
                    .freeSet(getFreeSet())
                    .lockSet(getLockSet())
                    .bottomOffset(56).hideMore(true)
            )

        // Maps the stored enterFrom string to the SDK's entry source. A null or unknown value
        // falls back to DEFAULT.
        val from = when (detailConfig?.enterFrom) {
            "history_list" -> {
                DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HISTORY
            }

            "history_header" -> {
                DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HOME_RECENTLY_WATCHED
            }

            "feed" -> {
                DPWidgetDramaDetailParams.DPDramaEnterFrom.SKIT_MIXED
            }

            "category_feed" -> {
                DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_CARD
            }

            else -> {
                DPWidgetDramaDetailParams.DPDramaEnterFrom.DEFAULT
            }
        }

        val widget = factory.createDramaDetail(params.from(from))

        // The new widget's fragment replaces whatever is in the container. The field is then set
        // even if the widget is null.
        widget?.fragment?.let { replaceFragment(R.id.drama_detail_container, it) }

        dramaWidget = widget
    }

    /**
     * Kept only so a second tap does not stack another panel while one is showing.
     */
    private var unlockDialog: UnlockDialog? = null

    private fun showUnlockDialog(drama: DPDrama, index: Int) {

        if (unlockDialog?.isShowing == true) {
            return
        }
        unlockDialog = UnlockDialog(
            this, drama, index,
            UnlockPanelListener(index, this, drama)
        ).apply { show() }
    }

    /**
     * position is the episode index at the moment the panel opened. Selecting that same page does
     * nothing.
     */
    class UnlockPanelListener(
        private val position: Int,
        private val activity: NounDramaDetailActivity,
        private val drama: DPDrama
    ) : UnlockDialog.UnlockDialogListener {
        override fun onPageSelected(page: Int) {
            if (page == position) {
                return
            }
            // Worked example: with unlockLimit 5, page 6 plays as is. Page 9 sets needBlock and
            // plays min(6, total). With total 5, page 9 therefore plays episode 5.
            val max = activity.presenter.unlockLimit
            // Jumping past the next unlockable episode is clamped to it
            val targetIndex = if (page <= max + 1) {
                page
            } else {
                activity.needBlock = true
                min(max + 1, drama.total)
            }

            activity.startDetailWidget(drama.id, targetIndex)
        }

        /**
         * Returns the presenter's decision for the item's index, which UnlockDialog interprets.
         */
        override fun onItemUnlock(item: UnlockItem): Boolean {
            return activity.presenter.isNeedBlockForGallery(item.index)
        }

        override fun onItemDownload(item: UnlockItem): Boolean {
            return activity.presenter.isNeedBlockForAd(item.index)
        }
    }

    /**
     * Pendants are refreshed before the presenter resumes.
     */
    override fun onResume() {
        super.onResume()

        for (refreshable in refreshables) {
            refreshable.refresh()
        }

        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    /**
     * Receives the SDK widget's playback and paging callbacks. Each one keeps playing and the
     * timer pendant in step, or passes the episode index to the presenter.
     */
    private var dramaListener: IDPDramaListener = object : IDPDramaListener() {

        override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
            super.onDPVideoPlay(map)
            if (map != null) {
                // Only a drama parsed from the map is saved with the current time. The played flag
                // is set regardless.
                var drama = with(NounDramaManager) { map.fromMap() }
                if (drama != null) {
                    drama.actionTime = System.currentTimeMillis()
                    NounDramaManager.saveDrama(drama)
                }
            }
            NounDramaManager.setPlayed(true)
            playing = true
            timerPendant?.resume()

        }

        override fun onDPVideoPause(map: MutableMap<String, Any>?) {
            super.onDPVideoPause(map)
            playing = false
            timerPendant?.pause()
        }

        override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
            super.onDPVideoCompletion(map)
            playing = false
            timerPendant?.pause()
        }

        override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
            super.onDPVideoContinue(map)
            playing = true
            timerPendant?.resume()
        }

        // A new page does not count as playing. The timer stays paused until the next play or
        // continue callback.
        override fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {
            super.onDPPageChange(position, map)

            if (map != null) {
                val drama = with(NounDramaManager) { map.fromMap() }
                detailConfig?.drama = drama
                bindDramaInfo(drama)
            }
            playing = false
            timerPendant?.pause()
        }

        // Only an Int percent is considered. For example, 95 logs the activation event, while 89
        // or a missing value logs nothing.
        override fun onDPVideoOver(map: Map<String, Any>?) {
            super.onDPVideoOver(map)
            val percent = map?.get("percent") as? Int
            if (percent != null) {
                if (percent >= 90) {
                    EventLogger.logEvent("grown_attribution_event_activition_videoview")
                }
            }
        }

        override fun onDPVideoDurationChange(
            duration: Long,
            totalDuration: Long,
            map: Map<String, Any>?,
        ) {
            super.onDPVideoDurationChange(duration, totalDuration, map)
            // The presenter is only told when the map carries an Int index.
            val index = map?.get("index") as? Int
            if (index != null) {
                presenter.onUnlocked(duration, totalDuration, index)
            }
        }

        override fun onDPVideoBufferChange(
            bufferPercent: Int, duration: Long, totalDuration: Long, map: Map<String, Any>?
        ) {
            super.onDPVideoBufferChange(bufferPercent, duration, totalDuration, map)
            val index = map?.get("index") as? Int
            if (index != null) {
                presenter.onUnlockCheck(bufferPercent, duration, totalDuration, index)
            }
            // Ads may preload once at least 10s are buffered ahead or the video is fully buffered
            if (((totalDuration * (bufferPercent / 100.0f) - duration) >= 10 * 1000) || (bufferPercent >= 100)) {
                AdPreloadEvent(true).report()

                NounLogger.d("DramaDetailActivity", "AdPreloadConditionEvent true")
            } else {
                AdPreloadEvent(false).report()
                NounLogger.d("DramaDetailActivity", "AdPreloadConditionEvent false")
            }
        }

        // A null drama is never blocked. Otherwise the presenter decides. When not blocked, the
        // one-time guide may show; when blocked, the guide is hidden. The timer pauses in both
        // cases.
        override fun isNeedBlock(drama: DPDrama?, index: Int, map: Map<String, Any>?): Boolean {
            if (drama == null) {
                return false
            }
            Log.d("DramaDetailActivity", "isNeedBlock: index = $index")
            val needBlock = presenter.isNeedBlockForUnlock(index)
            if (!needBlock) {
                showGuideOnce()
            } else {
                guideLayout.visibility = View.GONE
            }

            playing = false
            timerPendant?.pause()

            return needBlock
        }

        override fun showAdIfNeeded(
            drama: DPDrama?,
            callback: IDPDramaListener.Callback,
            map: Map<String, Any>?,
        ) {
            super.showAdIfNeeded(drama, callback, map)
            if (drama == null) {
                return
            }
            // A missing or non-Int index returns without telling the presenter, so the callback is
            // never handed on.
            val index = map?.get("index") as? Int ?: return

            Log.d("DramaDetailActivity", "showAdIfNeeded:$map")
            // The presenter receives the SDK callback and can continue playback once its ad or
            // unlock flow ends.
            presenter.onDramaBlocked(index, callback)
        }

        // Replaces the stored drama, refreshes the overlay and tells the presenter. A null map is
        // ignored after logging.
        override fun onDramaSwitch(map: MutableMap<String, Any>?) {
            super.onDramaSwitch(map)
            Log.d("DramaDetailActivity", "onDramaSwitch:" + map?.toString())
            map ?: return
            val drama = with(NounDramaManager) { map.fromMap() }
            detailConfig?.drama = drama
            bindDramaInfo(drama)
            presenter.onDramaSelected(drama)
        }
    }

    /**
     * GuideCache records the PLAY_KEY key, and it is set as soon as the guide appears. Later calls
     * therefore skip it, even if the guide was closed early. The guide hides after 5000 ms or on
     * tap, whichever comes first.
     */
    private fun showGuideOnce() {
        if (GuideCache.isShown(GuideCache.PLAY_KEY)) {
            return
        }

        guideLayout.visibility = View.VISIBLE

        guideLayout.postDelayed({
            guideLayout.visibility = View.GONE
        }, 5000)

        guideLayout.setOnClickListener {
            guideLayout.visibility = View.GONE
        }

        GuideCache.setShown(GuideCache.PLAY_KEY, true)
    }

    /**
     * Passed to the SDK as freeSet for each new widget.
     */
    private fun getFreeSet(): Int {
        return SettingsManager.settings.videoConfig.freeVideoCount
    }

    /**
     * Passed to the SDK as lockSet for each new widget.
     */
    private fun getLockSet(): Int {
        return SettingsManager.settings.videoConfig.unlockVideoCount
    }

    /**
     * Wallet and level pendants replace their container's contents, so each holds at most one
     * view. Any other pendant is appended to the vertical container with a 15dp top margin. A
     * pendant whose container is missing is skipped.
     */
    override fun showPendants(
        pendantViews: List<IPendantView>,
        refreshableViews: List<IRefreshable>,
    ) {
        refreshables.addAll(refreshableViews)

        for (pendantView in pendantViews) {
            if (pendantView is IWalletPendantView) {

                val walletPendantContainer =
                    findViewById<FrameLayout>(R.id.fl_reward_pendant_wallet_container)
                        ?: continue

                walletPendantContainer.removeAllViews()
                walletPendantContainer.addView(pendantView.view)

            } else if (pendantView is ILevelPendantView) {

                val levelPendantContainer =
                    findViewById<FrameLayout>(R.id.fl_reward_pendant_level_container)
                        ?: continue

                levelPendantContainer.removeAllViews()
                levelPendantContainer.addView(pendantView.view)
            } else {

                val container = findViewById<LinearLayout>(R.id.noun_reward_pendant_container)
                    ?: continue

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, UIUtil.dp2px(15f), 0, 0)
                container.addView(pendantView.view, params)

                if (pendantView is ITimerPendantView) {
                    // A later timer pendant overwrites this reference, and only that one is then
                    // paused and resumed.
                    timerPendant = pendantView
                }

                container.visibility = View.VISIBLE
                // The timer only starts if playback is already running; otherwise onDPVideoPlay
                // resumes it later. Only the timer pendant of this pass is started, so later plain
                // pendants do not start it again.
                (pendantView as? ITimerPendantView)?.takeIf { playing }?.start()

            }
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun showError() {

    }

    override fun getContext(): Context {
        return this
    }

    /**
     * An appType of 2 selects DramaDetailPresenter. Any other value selects DramaDetailPresenter2,
     * seeded with the stashed drama, which may be null.
     */
    override fun createPresenter(): DramaDetailContract.Presenter {
        return if (BootSettings.bootConfig.appType == 2) {
            DramaDetailPresenter()
        } else {
            DramaDetailPresenter2(
                detailConfig?.drama
            )
        }
    }

    /**
     * The initial drama is selected before pendants are requested.
     */
    override fun initPresenter() {
        super.initPresenter()
        detailConfig?.drama?.let { presenter.onDramaSelected(it) }
        presenter.loadPendants()
    }

    /**
     * Reuses the loading overlay to show the message. It stays visible until dismissLoading hides
     * it.
     */
    override fun showToast(msg: String) {
        findViewById<View>(R.id.noun_layout_detail_loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.noun_layout_detail_loading)
            ?.findViewById<TextView>(R.id.noun_tv_loading)?.text = msg
    }

    override fun dismissLoading() {
        findViewById<View>(R.id.noun_layout_detail_loading)?.visibility = View.GONE
    }

    /**
     * Shows the retry overlay. Tapping its refresh text hides the overlay and runs action. Each
     * call replaces the click listener, so only the latest action runs. The inner lookup runs on
     * the retry view, which is why hiding it goes back through the activity.
     */
    override fun runAfterUnlock(action: () -> Unit) {
        findViewById<View>(R.id.noun_layout_detail_retry)?.visibility = View.VISIBLE
        findViewById<View>(R.id.noun_layout_detail_retry)?.apply {
            findViewById<TextView>(R.id.tv_refresh)?.setOnClickListener {
                this@NounDramaDetailActivity.findViewById<View>(R.id.noun_layout_detail_retry)?.visibility = View.GONE
                action()
            }
        }
    }



    /**
     * Assumes the layout contains the unlock toast view.
     */
    override fun showUnlockDialog(headerType: HeaderType) {
        findViewById<UnlockToastView>(R.id.noun_unlock_toast).show(headerType)
    }

    /**
     * Hands the config to the next instance through a static field rather than intent extras, so
     * the last stash before creation wins.
     */
    companion object Launcher {

        private var pendingConfig: DramaDetailConfig? = null

        fun stashConfig(config: DramaDetailConfig?) {
            pendingConfig = config
        }

        /**
         * When ContextHolder.context is null, no activity starts, but the config stays stashed and
         * the show event is still reported. NEW_TASK is added because the held context is not
         * required to be an activity.
         */
        fun launch(config: DramaDetailConfig) {
            stashConfig(config)
            val context = ContextHolder.context
            if (context != null) {
                val intent =
                    Intent(context, NounDramaDetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            // enter_from is nested as a JSON string under "params" rather than as an object.
            val reportParams = JSONObject()
            reportParams.put("enter_from", config.enterFrom)

            val jsonObj = JSONObject()
            jsonObj.put("params", reportParams.toString())

            ThreadedEventReporter.report("drama_detail_show", jsonObj)
        }

    }
}
