/*
 * Builds a drama home page: a pull-to-refresh layout around a tabbed ViewPager of per-category
 * fragments, a horizontal watch-history strip, and reward pendant views. processLogic asks the
 * presenter to load history, categories and pendants, and the presenter answers through
 * showDramas, showCategories and showPendants, which fill those views. categoryIds mirrors the tab
 * order, so a TabSelectedEvent arriving on the EventBus can be turned into a pager index. The bus
 * listener is registered in initData and unregistered in onDetach. Placing a wallet pendant posts
 * a GuideShowEvent whose guide overlays a looping tap animation on the wallet container until it
 * is tapped.
 */
package com.alralin.nounsdk.core.center

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaLog
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy
import com.bytedance.sdk.dp.core.business.base.FragProxy
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout2
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter
import com.bytedance.sdk.dp.core.util.ToastUtil
import com.bytedance.sdk.dp.utils.NetworkUtils
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.alralin.nounsdk.core.base.DramaEnterHelper
import com.alralin.nounsdk.core.home.HomeDataHolder
import com.alralin.nounsdk.core.view.InterceptFrameLayout
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.guide.Guide
import com.alralin.nounsdk.proguard.guide.GuideCache
import com.alralin.nounsdk.proguard.guide.GuideFrequency
import com.alralin.nounsdk.proguard.guide.GuideListener
import com.alralin.nounsdk.proguard.event.GuideShowEvent
import com.alralin.nounsdk.proguard.event.TabSelectedEvent
import com.alralin.nounsdk.proguard.event.WalletChangedEvent
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.EventLogger

class DramaCenterFragment : FragMvpProxy<DramaCenterPresenter>(), DramaCenterContract.DramaCenterView {

    /**
     * Views are looked up lazily on first access, so none of these may be touched before the
     * layout is inflated; initView is the first place they are read.
     */
    private val refreshLayout by lazy {
        findById<DPRefreshLayout2>(R.id.noun_drama_center_dprl_refresh)
    }
    
    private val tabs by lazy {
        findById<NewsPagerSlidingTab>(R.id.noun_drama_center_npst_tabs)
    }
    
    private val viewPager by lazy {
        findById<ViewPager>(R.id.noun_drama_center_nvp_pager)
    }
    
    private val cashSignInContainer by lazy {
        findById<FrameLayout>(R.id.cash_sign_in_pendant)
    }

    private val historyRecycler by lazy {
        findById<RecyclerView>(R.id.noun_drama_center_history_rv_recycler)
    }

    private val historyRoot by lazy {
        findById<View>(R.id.noun_drama_center_history_root)
    }
    
    private val guideLayout by lazy {
        findById<FrameLayout>(R.id.noun_guide_lottie_layout)
    }

    /**
     * Replaced by initPager each time a non-empty category list arrives, so createFragment always
     * reads tab ids from the adapter that is current at that moment.
     */
    private var pagerAdapter: NewsTabFragPagerAdapter? = null
    private var currentPosition = 0
    /**
     * context!! throws if the fragment is not attached when this is first read; initHistoryList is
     * the first reader.
     */
    private val historyAdapter by lazy { DramaHistoryAdapter2(context!!) }
    /**
     * Appended to by showPendants and never cleared in this class; every entry is refreshed on
     * each onResume.
     */
    private val refreshablePendants = ArrayList<IRefreshable>()
    /**
     * True from the moment the tap guide is displayed until it is tapped away.
     */
    private var guideShowing = false
    /**
     * Category ids in the same order as the tabs, so an id's index is its pager position.
     */
    private val categoryIds = mutableListOf<String>()

    private val busListener = object : BusListener{
        override fun onBusEvent(bw: QueueItem?) {
            when(bw){
                is WalletChangedEvent->{
                    if (walletContainer.childCount == 0) return
                }
                is TabSelectedEvent ->{
                    // indexOf gives -1 for an id that is not a current tab, and that event is then
                    // ignored; with ids [a, b, c], an event for "b" selects page 1.
                    val index = categoryIds.indexOf(bw.categoryId())
                    if (index >= 0) {
                        viewPager.currentItem = index
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Any {
        return R.layout.noun_frag_drama_center
    }

    /**
     * Paired with the unregister in onDetach, so events are received for the whole time the
     * fragment is attached.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getInstance().register(busListener)
    }

    override fun initView(root: View?) {
        // initPager sets the pager adapter before initTabs binds the tab strip to the pager.
        initRefresh()
        initPager()
        initTabs()
        initHistoryList()
        findById<View>(R.id.noun_drama_center_header_iv_search)
            ?.setOnClickListener(::onSearchClick)

        findById<View>(R.id.noun_drama_center_header_iv_search_v2)
            ?.setOnClickListener(::onSearchV2Click)
        findById<View>(R.id.noun_drama_center_history_tv_more)
            ?.setOnClickListener(::onHistoryMoreTextClick)
        findById<View>(R.id.noun_drama_center_history_iv_more)
            ?.setOnClickListener(::onHistoryMoreIconClick)

        // When rewards are disabled or appType is 2, the second search icon replaces the first and
        // both pendant containers are hidden; otherwise the reverse.
        if (BootSettings.bootConfig.appConfig.disableReward || BootSettings.bootConfig.appType == 2) {
            findById<View>(R.id.noun_drama_center_header_iv_search)?.visibility = View.GONE
            findById<View>(R.id.noun_drama_center_header_iv_search_v2)?.visibility = View.VISIBLE
            findById<View>(R.id.fl_reward_pendant_wallet_container)?.visibility = View.GONE
            findById<View>(R.id.fl_reward_pendant_level_container)?.visibility = View.GONE
        }else{
            findById<View>(R.id.noun_drama_center_header_iv_search)?.visibility = View.VISIBLE
            findById<View>(R.id.noun_drama_center_header_iv_search_v2)?.visibility = View.GONE
            findById<View>(R.id.fl_reward_pendant_wallet_container)?.visibility = View.VISIBLE
            findById<View>(R.id.fl_reward_pendant_level_container)?.visibility = View.VISIBLE
        }
    }

    /**
     * The three loads run in this order, and each result comes back through its matching show*
     * callback.
     */
    override fun processLogic() {
        super.processLogic()
        (mPresenter as DramaCenterPresenter).loadHistory()
        (mPresenter as DramaCenterPresenter).loadCategories()
        (mPresenter as DramaCenterPresenter).loadHomePendants()
    }
    
    override fun onFragmentShow() {
        super.onFragmentShow()
        // One log object is uploaded twice: first as ENTER_CATEGORY, then re-tagged as
        // APP_ACTIVATE.
        val log = DPDramaLog.obtain(DPDramaLog.DramaEvent.ENTER_CATEGORY)
        EventLogger.uploadDramaLog(log)
        log.setEvent(DPDramaLog.DramaEvent.APP_ACTIVATE)
        EventLogger.uploadDramaLog(log)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        val log = DPDramaLog.obtain(DPDramaLog.DramaEvent.STAY_CATEGORY)
        EventLogger.uploadDramaLog(log)
    }

    private fun initHistoryList() {
       // The strip stays hidden until showDramas or onResume finds history to show.
       historyRoot.visibility = View.GONE
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        historyRecycler.layoutManager = manager
        historyRecycler.adapter = historyAdapter
        // Adds an 8dp gap between history items.
        historyRecycler.addItemDecoration(LinearItemDecoration(0,UIUtil.dp2px(8f),0))
    }

    private fun initRefresh() {
        refreshLayout.setRefreshHeight(UIUtil.dp2px(50f))
        refreshLayout.setPullToRefreshHeight(UIUtil.dp2px(55f))
        refreshLayout.setRefreshOffset(UIUtil.dp2px(22f))
        // Pulling down calls onRefresh, which reloads only the categories.
        refreshLayout.setRefreshView(DPDmtRefreshView(context))
        refreshLayout.setOnRefreshListener { onRefresh() }
    }

    private fun initPager() {
        // With support fragments the support childFragmentManager is used. On platform fragments,
        // childFragmentManager is only available from API 17, so older devices fall back to
        // fragmentManager.
        pagerAdapter = if (isV4Support) {
            NewsTabFragPagerAdapter(myActivity, mFragment.childFragmentManager,
                fragFactory)
        } else {
            NewsTabFragPagerAdapter(myActivity, if (Build.VERSION.SDK_INT >= 17) {
                mFragmentApp.childFragmentManager
            } else {
                mFragmentApp.fragmentManager
            }, fragFactory)
        }

        viewPager.adapter = pagerAdapter
    }

    private fun initTabs() {
        // These are ARGB colours, so the unselected text is white at lower alpha than the selected
        // text. Selected tabs also grow from 14sp to 20sp.
        tabs.tabTextColorNormal = Color.parseColor("#66FFFFFF")
        tabs.tabTextColorSelected = Color.parseColor("#E6FFFFFF")
        tabs.textSize = UIUtil.sp2px(14f)
        tabs.textSizeSelected = UIUtil.sp2px(20f)
        tabs.indicatorColor = Color.parseColor("#E64949")
        tabs.setBottomDividerColor(Color.parseColor("#161823"))
        tabs.roundCornor = true
        tabs.setEnableIndicatorScale(false)
        tabs.indicatorWidth = UIUtil.dp2px(23f)
        tabs.setViewPager(viewPager)
        tabs.setOnPageChangeListener(pageChangeListener)
    }

    override fun showDramas(list: List<DPDrama>) {
        // A non-empty list replaces the strip's contents completely; an empty list hides the
        // strip.
        if (list.isNotEmpty()) {
            historyRoot.visibility = View.VISIBLE
            historyAdapter.removeAll()
            historyAdapter.addAll(list)
        } else {
            historyRoot.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Each pendant collected by showPendants is refreshed again every time the page resumes.
        refreshablePendants.forEach { it.refresh() }
        historyAdapter.loadHistory(historyRecycler)
        // This can only show the strip, never hide it; hiding happens only in showDramas on an
        // empty list.
        if (historyAdapter.datas.isNotEmpty() && historyRoot.visibility != View.VISIBLE) {
            historyRoot.visibility = View.VISIBLE
        }
    }

    override fun showCategories(list: List<String>) {
        // Ids are stored in the same order as the tabs built below, so an id's index is its pager
        // position. Old ids are replaced only when the list is not empty, since only then are the
        // tabs rebuilt.
        if (list.isNotEmpty()) {
            categoryIds.clear()
        }
        // With an empty list nothing is added, so the previous ids and tabs stay as they were.
        categoryIds.addAll(list)
        // Stops the pull-to-refresh spinner whether or not any categories came back, which ends
        // the refresh started by onRefresh.
        refreshLayout.isRefreshing = false
        if (list.isEmpty()) {
            return
        }
        val delegates = mutableListOf<NewsTabFragDelegate>()
        list.forEach {
            val tab = NewsPagerSlidingTab.Tab(it, it)
            val delegate = NewsTabFragDelegate(tab)
            delegates.add(delegate)
        }
        // A fresh adapter is built so pages from an earlier category list are not reused for the
        // new tabs.
        initPager()
        // The limit equals the tab count, so every page stays attached. With 4 categories the
        // limit is 4, which covers the at most 3 pages on either side of any tab.
        viewPager.offscreenPageLimit =delegates.size
        viewPager.setCurrentItem(0, false)
        pagerAdapter?.setFragments(delegates)
        // The strip is rebound after the fragments are set, so its titles come from the new
        // adapter.
        tabs.setViewPager(viewPager)
        HomeDataHolder.cachedPages = list
    }

    override fun showDramaPage(isRefresh: Boolean, hasMore: Boolean, list: List<DPDrama>) {
    }

    override fun showPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
        // Every pendant is placed independently; return@forEach skips only the pendant whose
        // container is missing.
        this.refreshablePendants.addAll(refreshablePendants)
        pendantList.forEach {
            when (it) {
                is IWalletPendantView -> {
                    val pendantContainer = walletContainer ?: return@forEach
                    // Wallet and level containers are cleared first, so a new pendant replaces the
                    // old one; cash sign-in and other pendants are appended instead.
                    pendantContainer.removeAllViews()
                    pendantContainer.addView(it.view)
                    // The guide is requested only after the wallet pendant is in place, because
                    // GuideTapAnimation measures the wallet container's on-screen bounds.
                    showGuide()
                }
                is ILevelPendantView -> {
                    val pendantContainer = findById<FrameLayout>(R.id.fl_reward_pendant_level_container) ?: return@forEach
                    pendantContainer.removeAllViews()
                    pendantContainer.addView(it.view)
                }
                is ITimerPendantView -> {
                    // timer pendants are not placed on this page
                }
                is ICashSignInPendantView -> {
                    cashSignInContainer.addView(it.view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    cashSignInContainer.visibility = View.VISIBLE
                }
                else -> {
                    val pendantContainer = findById<LinearLayout>(R.id.noun_reward_pendant_container) ?: return@forEach
                    // Stacked generic pendants are separated by a 15dp top margin.
                    pendantContainer.addView(it.view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, UIUtil.dp2px(15f), 0, 0)
                    })
                    pendantContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getHostActivity(): Activity = myActivity

    override fun showError() {

    }

    protected fun createPresenter(): DramaCenterPresenter {
        return DramaCenterPresenter()
    }

    override fun bindPresenter(): DramaCenterPresenter {
        // The presenter instance comes from createPresenter.
        return createPresenter()
    }

    private fun showGuide() {
        val guide = GuideTapAnimation()
        // Only posts the guide; whoever handles GuideShowEvent decides when show is called.
        EventBus.getInstance().post(GuideShowEvent(guide))
    }

    /**
     * Uses the withdraw key with ONLY_ONCE frequency, and show records itself under that key.
     */
    private inner class GuideTapAnimation : Guide() {
        override val key: String
            get() = GuideCache.WITHDRAW_KEY
        override val frequency: GuideFrequency
            get() = GuideFrequency.ONLY_ONCE

        override fun show(activity: Activity, endCallback: GuideListener) {
            val wr = Rect()
            val layoutR = Rect()
            // Both rectangles are in screen coordinates, so subtracting layoutR converts wallet
            // positions into margins inside guideLayout.
            guideLayout.getGlobalVisibleRect(layoutR)
            walletContainer.getGlobalVisibleRect(wr)
            val ww = wr.right - wr.left
            val wh = wr.bottom - wr.top
            // A wallet with no visible area, such as one that is hidden or not yet laid out, ends
            // the guide at once without drawing it.
            if (ww <= 0 || wh <= 0) {
                endCallback.onGuideEnd(this)
                return
            }
            val animationView = LottieAnimationView(context).apply {
                setAnimation("guide_tap.json")
                imageAssetsFolder = "guide_tap_images"
                // A repeat count of -1 makes Lottie loop until the view is removed.
                repeatCount = -1
            }
            animationView.layoutParams = FrameLayout.LayoutParams(UIUtil.dp2px(80f), UIUtil.dp2px(80f)).apply {
                // For example, with wallet bounds left 900 and right 1020 and the layout starting
                // at 0, leftMargin is 960. The animation's left edge therefore sits at the
                // wallet's horizontal centre, and its top sits 10dp above the wallet.
                leftMargin = wr.left + ww / 2 - layoutR.left
                topMargin = wr.top - layoutR.top - UIUtil.dp2px(10f)
            }
            guideLayout.removeAllViews()
            guideLayout.addView(animationView)
            animationView.playAnimation()
            guideShowing = true
            // The guide is marked shown as soon as it is displayed, not when the user taps it.
            GuideCache.setShown(GuideCache.WITHDRAW_KEY, true)

            // Tapping either the animation or the wallet undoes everything show set up and then
            // reports the guide as finished.
            val clickListener = View.OnClickListener {
                guideLayout.removeAllViews()
                walletContainer.setOnClickListener(null)
                guideShowing = false
                walletContainer.intercept = false
                endCallback.onGuideEnd(this@GuideTapAnimation)
            }

            animationView.setOnClickListener(clickListener)
            walletContainer.setOnClickListener(clickListener)
            // Interception stays on only while the guide is up; clickListener turns it off again.
            walletContainer.intercept = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Matches the register in initData.
        EventBus.getInstance().unregister(busListener)
    }

    private fun onSearchClick(v: View) {
        DramaEnterHelper.openDramaSearch()
    }

    private fun onSearchV2Click(v: View){
        DramaEnterHelper.openDramaSearch()
    }

    private fun onHistoryMoreTextClick(v: View) {
        // The text and the icon log the same event and open the same history screen.
        AppLog.onEventV3("home_new_watch_click")
        DramaEnterHelper.openDramaHistory()
    }

    private fun onHistoryMoreIconClick(v: View) {
        AppLog.onEventV3("home_new_watch_click")
        DramaEnterHelper.openDramaHistory()
    }
    /**
     * Read by busListener, showPendants and the guide, and resolved on first access like the other
     * views.
     */
    private val walletContainer by lazy {
        findById<InterceptFrameLayout>(R.id.fl_reward_pendant_wallet_container)
    }

    private fun onRefresh() {
        // Offline, the spinner is stopped here. Online, it keeps spinning until showCategories
        // stops it.
        if (NetworkUtils.isActive(AppContextHolder.getContext())) {
            (mPresenter as DramaCenterPresenter).loadCategories()
            EventLogger.logEvent("drama_center_refresh")
        } else {
            ToastUtil.show(context,"网络信号差，请检查网络")
            refreshLayout.isRefreshing = false
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(pos: Int, offset: Float, offsetPixel: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {}

        // Records the selected tab index.
        override fun onPageSelected(pos: Int) {
            if (currentPosition != pos) {
                currentPosition = pos
            }
        }

    }

    private val fragFactory =
        NewsTabFragPagerAdapter.FragFactory { useV4, pos ->
            return@FragFactory createFragment(useV4, pos)
        }

    private fun createFragment(useV4: Boolean, pos: Int): FragProxy {
        val f = DramaOneTabFragment()
        // Falls back to an empty category when there is no adapter or no tab at that position.
        val category = pagerAdapter?.getTab(pos)?.id ?: ""
        val args = Bundle()
        args.putString("key_category", category)
        args.putInt("key_position", pos)
        // The arguments go to whichever wrapped fragment type the adapter is using.
        if (useV4) {
            f.fragment.arguments = args
        } else {
            f.fragment2.arguments = args
        }
        return f
    }

    private val category: String = "drama_center"
}
