/*
 * Hosts a bottom tab bar over a ViewPager whose pages come from the boot tab config, and allows
 * only one live instance at a time. Tab setup runs once, either right away when the SDK is
 * initialised or after a successful login event. Tab positions index several parallel lists that
 * feed icons, titles, tracking and intent routing. Event bus messages can switch tabs, queue
 * guides or show a two-step overlay on the recommendation tab. A guide manager starts shortly
 * after setup to run the launch login guide and the one-time home guide.
 */
package com.alralin.nounsdk.core.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.AppLog
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.base.BaseActivity
import com.alralin.nounsdk.core.debug.DebugFragment
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.event.DramaClickEvent
import com.alralin.nounsdk.proguard.busevent.LoginSuccessEvent
import com.alralin.nounsdk.proguard.event.ProfileEvent
import com.alralin.nounsdk.proguard.event.TabSelectedEvent as TabSwitchEvent
import com.alralin.nounsdk.proguard.event.GuideShowEvent as TrackEvent
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import com.alralin.nounsdk.proguard.guide.Guide
import com.alralin.nounsdk.proguard.guide.GuideCache
import com.alralin.nounsdk.proguard.guide.GuideFrequency
import com.alralin.nounsdk.proguard.guide.GuideListener
import com.alralin.nounsdk.proguard.guide.GuideManager
import com.alralin.nounsdk.proguard.guide.LaunchLoginGuide
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.WidgetFactory
import com.alralin.nounsdk.proguard.reward3.TabIconLoader
import com.alralin.nounsdk.utils.NounPropertiesUtils

import java.lang.ref.WeakReference

import org.json.JSONObject

class HomeActivity : BaseActivity() {
    /**
     * Titles, keys and default icon pairs are parallel lists filled together in buildTabFragments,
     * so index i in each describes the tab at ViewPager position i.
     */
    val tabTitles: MutableList<String> = mutableListOf<String>()
    val tabKeys: MutableList<String> = mutableListOf<String>()
    /**
     * Each pair holds the selected drawable first and the unselected drawable second.
     */
    val tabIcons: MutableList<Pair<Int, Int>> = mutableListOf<Pair<Int, Int>>()
    /**
     * Remote tab drawables keyed by tab key plus "select" or "unselect", such as
     * "push_pageselect". The map is filled only when TabIconLoader returns a result.
     */
    private val tabDrawables: MutableMap<String, Drawable> = linkedMapOf()
    /**
     * Icon URLs from the tab config, using the same key format as tabDrawables, passed to
     * TabIconLoader.
     */
    private val tabIconUrls: MutableMap<String, String> = linkedMapOf()
    /**
     * Becomes false once remote icons load, and then updateTabIcon and the text colours switch to
     * the configured set.
     */
    private var useDefaultIcons = true
    private var tabsInitialized = false
    private var guideManager: GuideManager? = null
    private var loginListener: BusListener? = null
    private var resumed = false
    private var currentTabIndex = 0
    /**
     * Views are looked up lazily on first use, so they must not be touched before setContentView
     * in onCreate.
     */
    private val vp by lazy { findViewById<ViewPager>(R.id.vp) }
    private val tab_layout by lazy { findViewById<TabLayout>(R.id.tab_layout) }
    private val noun_guide_layout by lazy { findViewById<View>(R.id.noun_guide_layout) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Empties the bundle after super has written into it, so a recreated activity gets no
        // saved state back.
        outState.clear()
    }

    /**
     * Draws into the display cutout on API 28 and above and makes the status bar transparent with
     * light mode. Any exception is swallowed, so window styling never stops startup.
     */
    private fun configureWindow(window: Window?) {
        try {
            if (window == null) return

            val lp = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.setAttributes(lp)
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setTransparentForWindow(this)
            StatusBarUtil.setColor(this, Color.TRANSPARENT)
        } catch (e: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_home)

        configureWindow(window)

        // Registration comes before the duplicate check, and onDestroy unregisters it in either
        // case.
        EventBus.instance().register(busListener)

        // A second instance finishes at once when one is still referenced. For example, launching
        // home again while the first is alive ends the new one here.
        if (taskRefer?.get() != null) {
            NounLogger.e("HomeActivity", "home activity already exist? finish this")
            finish()
            return
        }
        taskRefer = WeakReference<HomeActivity?>(this)

        if (NounSDK.isInitSuccess()) {
            setupTabs()
        } else {
            // Tabs are deferred until a LoginSuccessEvent whose isSuccess is true. The listener is
            // kept so onDestroy can unregister it.
            EventBus.instance().register(object : BusListener {
                override fun onBusEvent(b: QueueItem?) {
                    if (b is LoginSuccessEvent) {
                        if (b.isSuccess) {
                            setupTabs()
                        }
                    }
                }
            }.also { loginListener = it })
        }
    }

    fun setupTabs() {
        // The guard makes repeat calls, such as a second login success, do nothing.
        if (tabsInitialized) return
        val fragment = buildTabFragments()
        val iconUrls = TabIconLoader.loadTabIcons(
            applicationContext,
            tabIconUrls
        )
        if (iconUrls != null) {
            useDefaultIcons = false
            tabDrawables.putAll(iconUrls)
            // In local test mode the debug tab has no icon URLs, so its remote-mode drawables are
            // filled from local resources under the "debug" key.
            if (NounPropertiesUtils.inst(AppContextHolder.context).isLocalTest) {
                ContextCompat.getDrawable(applicationContext, R.drawable.noun_home_tab_ic_profile_selected)
                    ?.let { tabDrawables.put("debugselect", it) }
                ContextCompat.getDrawable(applicationContext, R.drawable.noun_home_tab_ic_profile_unselected)
                    ?.let { tabDrawables.put("debugunselect", it) }
            }
        }
        val tabAdapter = HomePagerAdapter(fragment, supportFragmentManager)
        vp.apply {
            adapter = tabAdapter
            offscreenPageLimit = fragment.size
            // The touch listener consumes every touch, so swiping cannot change pages and only tab
            // taps or setCurrentItem do.
            setOnTouchListener { _, _ -> true }
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, false)
                // Leaving a tab records time spent on it, keyed by the tab key at that position.
                tabKeys.getOrNull(tab.position)?.let { HomePageTracker.trackPageDuration(it) }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, true)
                tabKeys.getOrNull(tab.position)?.let { HomePageTracker.trackTabClick(it) }
            }
        })
        tab_layout.setupWithViewPager(vp)
        // setupWithViewPager builds tabs from the adapter, which are dropped here and rebuilt
        // below with icons and config titles.
        tab_layout.removeAllTabs()
        tab_layout.setSelectedTabIndicatorHeight(0)
        tab_layout.setSelectedTabIndicatorColor(0)

        if (useDefaultIcons) {
            tab_layout.setTabTextColors(
                Color.parseColor("#80EAEAEA"),
                Color.parseColor("#E64949")
            )
        } else {
            tab_layout.setTabTextColors(
                Color.parseColor(BootSettings.bootConfig.tabConfig.titleColorUnselected),
                Color.parseColor(BootSettings.bootConfig.tabConfig.titleColorSelected)
            )
        }

        // Each tab starts with its unselected icon. The tab selection listener later swaps in the
        // selected one.
        for (i in tabTitles.indices) {
            val tab = tab_layout.newTab()
            updateTabIcon(tab, i, false)
            tab.setText(tabTitles[i])
            tab_layout.addTab(tab)
        }

        vp.addOnPageChangeListener(pageChangeListener)

        // Opens on the configured tabShow key, or on position 0 when that key is not among the
        // tabs. With keys [home_page, push_page] and tabShow "push_page", position 1 is shown.
        vp.setCurrentItem(tabKeys.indexOf(BootSettings.bootConfig.tabConfig.tabShow).takeIf { it >= 0 } ?: 0)
        tabsInitialized = true

        initGuideManager()
        // Runs after the tabs exist, so a "tab" extra on the launching intent can find its
        // position.
        handleIntent(intent)

        val tabShowJson = JSONObject()
        val tabParamJson = JSONObject()
        tabParamJson.put("tab_show", tabTitles[vp.getCurrentItem()])
        // tab_list is the string form of the title list, such as "[A, B]".
        tabParamJson.put("tab_list", tabTitles.toString())
        tabShowJson.put("params", tabParamJson.toString())
        ThreadedEventReporter.report("tab_first_show", tabShowJson)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        logCurrentPage()
    }

    /**
     * The position must be valid in tabIcons or tabKeys. In remote mode a missing drawable key
     * gives a null icon.
     */
    private fun updateTabIcon(tab: TabLayout.Tab, position: Int, selected: Boolean) {
        if (useDefaultIcons) {
            if (selected) {
                tab.setIcon(tabIcons[position].first)
            } else {
                tab.setIcon(tabIcons[position].second)
            }
        } else {
            if (selected) {
                tab.setIcon(tabDrawables[tabKeys[position] + "select"])
            } else {
                tab.setIcon(tabDrawables[tabKeys[position] + "unselect"])
            }
        }
    }

    /**
     * Reacts to bus events for the lifetime of the activity: a drama click opens the
     * recommendation overlay, a guide event queues that guide, and a profile event jumps to the
     * profile tab when one exists.
     */
    private val busListener = object : BusListener {
        override fun onBusEvent(b: QueueItem?) {
            if (b is DramaClickEvent) {
                showPushGuide()
            } else if (b is TrackEvent) {
                // Queued guides are marked to exclude the home guide key before being added to the
                // manager.
                b.guide.addExcludedKey(GuideCache.HOME_KEY)
                guideManager?.addGuide(b.guide)
            } else if (b is ProfileEvent) {
                val index = tabKeys.indexOf("profile_page")
                if (index >= 0) {
                    vp.setCurrentItem(index)
                }
            }
        }
    }

    private fun showPushGuide() {
        // Does nothing while paused or when no push_page tab exists. The tab switch happens before
        // the once-only check, so later clicks still switch tabs.
        if (!resumed) return
        val index = tabKeys.indexOf("push_page")
        if (index < 0) return
        vp.setCurrentItem(index)
        if (GuideCache.isShown(GuideCache.DRAMA_TASK_KEY)) {
            return
        }
        // tapCount is captured by the click listener below. The first tap moves to the second tip
        // and the second tap hides the overlay.
        var tapCount = 0
        val taskLayout = findViewById<RelativeLayout>(R.id.noun_guide_task_layout)
        val tips = findViewById<TextView>(R.id.noun_guide_tips)
        val tap = findViewById<LottieAnimationView>(R.id.noun_tap)
        tips.text = "看短剧得礼包\n计时器转满即可领取奖励～"
        tap.rotation = 0f
        taskLayout.visibility = View.VISIBLE
        taskLayout.setOnClickListener {
            if (tapCount > 0) {
                taskLayout.visibility = View.GONE
                return@setOnClickListener
            }
            tapCount++
            tips.text = "点击“下一集”进入合集\n观看2集即可解锁更多剧集～"
            tap.rotation = 210f
            // Moves the tap animation to a 102 dp bottom margin for the second step.
            UIUtils.updateLayoutMargin(tap, 0, 0, 0, UIUtils.dip2Px(this@HomeActivity, 102f).toInt())
        }
        // The shown flag is saved as soon as the overlay appears, not after the user taps through
        // it.
        GuideCache.setShown(GuideCache.DRAMA_TASK_KEY, true)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Pausing closes the time record for the tab that was showing, which onPageSelected keeps
        // in currentTabIndex.
        tabKeys.getOrNull(currentTabIndex)?.let { HomePageTracker.trackPageDuration(it) }
        guideManager?.recordCompletion("resumed", false)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Builds one fragment per configured tab and fills the tab titles, keys and icons.
     */
    private fun buildTabFragments(): List<Fragment> {
        val fragmentList = mutableListOf<Fragment>()
        // Tab names other than the four handled here add nothing, so the tab order follows the
        // config list. A blank configured title falls back to a built-in default.
        BootSettings.bootConfig.tabConfig.tabList.forEach {
            when (it.tabName) {
                "home_page" -> {
                    val primary = WidgetFactory.createPrimaryWidget()
                    val fragment = primary.getFragment()
                    fragmentList.add(fragment)
                    tabTitles.add(if (it.tabTitle.isNullOrBlank()) "短剧" else it.tabTitle)
                    tabKeys.add(it.tabName)
                    tabIcons.add(Pair(R.drawable.noun_home_tab_ic_center_selected, R.drawable.noun_home_tab_ic_center_unselected))
                    tabIconUrls.put(it.tabName + "select", it.tabIconSelected)
                    tabIconUrls.put(it.tabName + "unselect", it.tabIconUnselected)
                }
                "push_page" -> {
                    val secondary = WidgetFactory.createSecondaryWidget()
                    val fragment = secondary.getFragment()
                    fragmentList.add(fragment)
                    tabTitles.add(if (it.tabTitle.isNullOrBlank()) "推荐" else it.tabTitle)
                    tabKeys.add("push_page")
                    tabIcons.add(Pair(R.drawable.noun_home_tab_ic_reco_selected, R.drawable.noun_home_tab_ic_reco_unselected))
                    tabIconUrls.put(it.tabName + "select", it.tabIconSelected)
                    tabIconUrls.put(it.tabName + "unselect", it.tabIconUnselected)
                }
                "profile_page" -> {
                    // appType 2 selects a different profile page URL than other app types.
                    val profileUrl = if (BootSettings.bootConfig.appType == 2) {
                        "https://sp-api.example/playlet/page/mine?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    } else {
                        "https://sp-api.example/playlet/page/mine_iaa?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    }
                    // The !! throws when no browser service is available, which aborts tab setup.
                    val browserWidget = RewardSDK.browserService()!!.getBrowserFragment(profileUrl)
                    val fragment = browserWidget.getFragment()
                    fragmentList.add(fragment)
                    tabTitles.add(if (it.tabTitle.isNullOrBlank()) "我的" else it.tabTitle)
                    tabKeys.add("profile_page")
                    tabIcons.add(Pair(R.drawable.noun_home_tab_ic_profile_selected, R.drawable.noun_home_tab_ic_profile_unselected))
                    tabIconUrls.put(it.tabName + "select", it.tabIconSelected)
                    tabIconUrls.put(it.tabName + "unselect", it.tabIconUnselected)
                }
                "money_page" -> {
                    val walletWidget = RewardSDK.getTaskTabFragmentV2()
                    val fragment = walletWidget.getFragment()
                    fragmentList.add(fragment)
                    tabTitles.add(if (it.tabTitle.isNullOrBlank()) "赚钱" else it.tabTitle)
                    tabKeys.add("money_page")
                    tabIcons.add(Pair(R.drawable.noun_home_tab_ic_money_selected, R.drawable.noun_home_tab_ic_money_unselected))
                    tabIconUrls.put(it.tabName + "select", it.tabIconSelected)
                    tabIconUrls.put(it.tabName + "unselect", it.tabIconUnselected)
                }
            }
        }
        // The debug tab is always appended last, after every configured tab.
        if (NounPropertiesUtils.inst(AppContextHolder.context).isLocalTest) {
            fragmentList.add(DebugFragment())
            tabTitles.add("调试")
            tabKeys.add("debug")
            tabIcons.add(Pair(R.drawable.noun_home_tab_ic_profile_selected, R.drawable.noun_home_tab_ic_profile_unselected))
        }
        HomeDataHolder.cachedTabs = tabKeys
        return fragmentList
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Updates the tracked position before logging, so logCurrentPage reports the new page.
        override fun onPageSelected(position: Int) {
            currentTabIndex = position
            logCurrentPage()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Does nothing when currentTabIndex has no key, for example before the tabs are built.
     * Otherwise it sends a lfdsp_pv event with page_name and records the page show.
     */
    private fun logCurrentPage() {
        tabKeys.getOrNull(currentTabIndex)?.let {
            Logger.d("HomeActivity", "logPageShow $it")
            val jsonObj = JSONObject().apply {
                put("page_name", it)
            }
            AppLog.onEventV3("lfdsp_pv", jsonObj)
            HomePageTracker.trackPageShow(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only clears the reference when it points to this instance, so a duplicate that finishes
        // early does not clear the live one.
        if (taskRefer?.get() === this) taskRefer = null
        EventBus.instance().unregister(busListener)
        loginListener?.let { EventBus.instance().unregister(it) }
    }

    override fun onKeyDown(keyDown: Int, event: KeyEvent?): Boolean {
        return when (keyDown) {
            KeyEvent.KEYCODE_BACK -> {
                // Back sends the task to the background instead of finishing, so the home screen
                // and its tabs survive.
                moveTaskToBack(true)
                true
            }
            else -> super.onKeyDown(keyDown, event)
        }
    }

    private fun initGuideManager() {
        val launchLogin = LaunchLoginGuide()
        val stepGuide = GuideStepCallback()
        // The home guide excludes the launch login guide's key, in the same way that queued guides
        // exclude HOME_KEY.
        stepGuide.addExcludedKey(launchLogin.key)
        guideManager = GuideManager(this)
            .addGuide(launchLogin)
            .addGuide(stepGuide)
        // The manager starts 1500 ms later on the UI thread. Guides added before then through the
        // bus join the same manager.
        ThreadPlus.runInUIThreadDelayed(1500, Runnable {
            guideManager?.start()
        })
    }

    /**
     * Shows the home guide layout once and ends when it is tapped.
     */
    inner class GuideStepCallback : Guide() {
        override val key: String
            get() = GuideCache.HOME_KEY

        override val frequency: GuideFrequency
            get() = GuideFrequency.ONLY_ONCE

        override fun show(activity: Activity, listener: GuideListener) {
            // The overlay shows only for appType 1 when skipHomeGuide is off. Otherwise the guide
            // ends at once so the manager can go on.
            if (BootSettings.bootConfig.appType == 1 && !BootSettings.bootConfig.appConfig.skipHomeGuide) {
                // The shown flag is saved before the user dismisses the overlay.
                GuideCache.setShown(GuideCache.HOME_KEY, true)
                noun_guide_layout.visibility = View.VISIBLE
                noun_guide_layout.setOnClickListener {
                    noun_guide_layout.visibility = View.GONE
                    listener.onGuideEnd(this@GuideStepCallback)
                }
            } else {
                listener.onGuideEnd(this@GuideStepCallback)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent goes straight to handleIntent and is not stored with setIntent.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent ?: return
        val tabName = intent.getStringExtra("tab")
        if (tabName != null) {
            // An unknown tab name, or any name before the tabs are built, gives -1 and so selects
            // position 0.
            val index = tabKeys.indexOf(tabName).coerceAtLeast(0)
            vp.setCurrentItem(index)
            if (tabName == "home_page") {
                val categoryName = intent.getStringExtra("category")
                // Only the home tab forwards the "category" extra, posting an empty string when it
                // is absent.
                EventBus.instance().post(TabSwitchEvent(categoryName ?: ""))
            }
        }
    }

    companion object {
        /**
         * A weak reference, so it does not hold a destroyed activity in memory while still letting
         * onCreate detect a live instance.
         */
        private var taskRefer: WeakReference<HomeActivity?>? = null
    }
}
