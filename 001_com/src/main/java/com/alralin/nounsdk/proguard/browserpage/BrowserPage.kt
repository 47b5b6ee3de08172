/*
 * Hosts one web page in its own view tree and drives its lifecycle. Construction only queues six
 * setup steps. scheduleLoad runs them one per main-looper idle pass, while flushPendingTasks or
 * attach runs the rest at once. The steps build the root layout, the WebView, the JS bridge, the
 * error view and a layout listener, then load the URL. After attach, host lifecycle calls and
 * layout passes recompute a visibility code from 1 to 4, which is sent to the page as a bridge
 * event. The first change from 4 to 1 on a task page starts the banner ad, the screen ad and an ad
 * refresh. renderAd places native ads over the WebView when the page asks for them.
 */
package com.alralin.nounsdk.proguard.browserpage

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.sdk.bytebridge.web.conduct.IJsLoadUrlResult
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.impl.browser.RenderObject
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserConfigRegistry
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserHost
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.LuckycatJsBridgeHelper
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.ErrorView
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.ErrorViewController
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.ErrorViewV2
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.IErrorView
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.LuckyCatWebChromeClient
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.LuckyCatWebView
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.PageRenderType
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.LuckyCatWebViewClient
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewPreCreateManager
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadTracker
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.VisibilityCheckTimer
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.SubBrowserHelper
import com.alralin.nounsdk.proguard.utils.LuckyCatUtils
import com.alralin.nounsdk.proguard.lizard.AdManager2
import com.alralin.nounsdk.proguard.lizard.AdRefreshManager
import com.alralin.nounsdk.proguard.lizard.LizardCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.PageStateManager
import com.alralin.nounsdk.proguard.lizard.UpdateReason
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Acts as the listener for both the WebView clients and the app foreground/background state. It
 * needs the URL constructor, because the no-arg one leaves url and context unset. Before setup
 * runs, scheduleLoad, flushPendingTasks or attach must set mLoadReason.
 */
class BrowserPage() : IViewListener, PageStateManager.PageStateListener {

    private lateinit var context: Context
    private lateinit var url: String

    private var host: BrowserHost? = null

    /**
     * Set to loading by initView, ready by updatePageState, error by showErrorView and gone by
     * recoveryWebView.
     */
    private var status = PageStatus.STATUS_NONE

    private var rootView: ViewGroup? = null
    private var webView: WebView? = null
    private var webViewClient: LuckyCatWebViewClient? = null
    private var webViewHelper: ErrorViewController? = null
    private var jsBridgeHelper: LuckycatJsBridgeHelper? = null
    private var contextProvider: XContextProviderFactory? = null
    private var webViewConfig = WebViewLoadTracker()
    private val visibilityTimer: VisibilityCheckTimer

    private var errorView: IErrorView? = null
    private var adContainer: FrameLayout? = null
    private var bannerContainer: ViewGroup? = null

    /**
     * A key is present only while its ad container is in adContainer. A second "show" for the same
     * key is refused with result 4.
     */
    private val adViews = ArrayMap<String?, View?>() // view_id -> ad container view
    /**
     * One flag for all view ids. It is set when a destroy arrives before any ad view exists, so
     * the ad that renders later is dropped instead of added.
     */
    private var adPending = false

    private var fcpTime: Long = 0
    /**
     * Goes false after one banner has rendered and back to true only in detach, so each attach
     * shows at most one banner.
     */
    private var bannerShowable = true

    private var resumeFlag = false
    /**
     * True between the screen ad's onSuccess and onFinish callbacks. It blocks a second screen ad.
     */
    private var screenAdOnScreen = false

    private lateinit var mLoadReason: WebViewLoadType

    /**
     * Visibility codes as produced by computeVisibility. 1 means resumed and on screen, 2 resumed
     * but not shown, 3 paused, and 4 stopped or no WebView. It starts at 4, so the first resume
     * counts as a 4 to 1 change.
     */
    @Volatile
    private var visibility = 4

    /**
     * Host lifecycle, set to 1 by onHostResume, 2 by onHostPause and 3 by onHostStop. The starting
     * value 3 makes the page count as stopped until the first resume.
     */
    private var lifecycleState = 3

    /**
     * Setup steps in the order they must run. Each one uses what the one before it created, for
     * example initJsBridge needs the WebView and initErrorView needs rootView.
     */
    private val pendingTasks: LinkedList<Runnable>
    /**
     * Reused for every getGlobalVisibleRect call so that visibility checks allocate nothing.
     */
    private val visibleRect: Rect

    fun getWebViewConfig(): WebViewLoadTracker {
        return webViewConfig
    }

    fun getFcpTime(): Long {
        return fcpTime
    }


    /**
     * Runs before the secondary constructor body, which is fine because the lambdas read url and
     * mLoadReason only when they run.
     */
    init {
        visibilityTimer = VisibilityCheckTimer(WeakPageRefCallback(WeakReference(this)))
        pendingTasks = LinkedList()
        pendingTasks.offer(Runnable { this.initView() })
        pendingTasks.offer(Runnable { this.initWebView() })
        pendingTasks.offer(Runnable { this.initJsBridge() })
        pendingTasks.offer(Runnable { this.initErrorView() })
        pendingTasks.offer(Runnable { this.addLayoutListener() })
        // Reads mLoadReason at run time, so the value set by whichever entry point starts the
        // queue is used.
        pendingTasks.offer(Runnable { this.loadUrl(mLoadReason) })
        visibleRect = Rect()
    }

    constructor(url: String) : this() {
        val configManager = LuckyCatConfigManager.getInstance()
        context = configManager.getAppContext()

        // The URL is fixed here once common parameters are added and duplicates dropped. Only
        // scheduleLoad changes it later.
        this.url = LuckyCatUtils.removeDuplicateParams(LuckyCatUtils.dealCommonParam(url))
    }

    /**
     * Prerendering appends is_prerender=1 before any step runs, so initView records PRE_RENDER and
     * loadUrl requests the URL with the flag.
     */
    fun scheduleLoad(reason: WebViewLoadType) {
        if (reason == WebViewLoadType.PRE_LOAD) {
            val param = LinkedHashMap<String, String>()
            param["is_prerender"] = "1"
            url = UrlUtils.appendParams(url, param)
        }
        mLoadReason = reason
        // poll removes one step per idle pass. The handler returns true while steps remain, which
        // keeps it registered. With six steps it runs six times and is removed after the last one,
        // when the size reaches 0.
        Looper.myQueue().addIdleHandler {
            val runnable = pendingTasks.poll()
            runnable?.run()
            pendingTasks.size != 0
        }
    }

    /**
     * Runs whatever steps the idle handler has not yet polled, in queue order, on the calling
     * thread.
     */
    fun flushPendingTasks(reason: WebViewLoadType) {
        mLoadReason = reason
        for (runnable in pendingTasks) {
            runnable.run()
        }
        pendingTasks.clear()
    }

    /**
     * The first step. It starts the load tracker with a tab-click flag and a render type, both
     * taken from the load reason.
     */
    private fun initView() {

        status = PageStatus.STATUS_PAGE_LOADING

        var start = System.currentTimeMillis()
        webViewConfig.onPageCreate(
            url,
            mLoadReason == WebViewLoadType.TAB_CLICK,
            if (mLoadReason == WebViewLoadType.PRE_LOAD) PageRenderType.PRE_RENDER else PageRenderType.H5,
            mLoadReason
        )
        webViewConfig.setUrl(url, mLoadReason)
        Logger.d("LuckycatBrowserPage", "init view 1 cost " + (System.currentTimeMillis() - start))
        start = System.currentTimeMillis()
        // Inflated without a parent. attach later adds it to the host container at index 0.
        rootView = LayoutInflater.from(context).inflate(R.layout.polaris_browser_fragment, null, false) as ViewGroup
        adContainer = rootView?.findViewById(R.id.ad_container)
        bannerContainer = rootView?.findViewById(R.id.banner_container)
        Logger.d("LuckycatBrowserPage", "init view 2 cost " + (System.currentTimeMillis() - start))
        PageStateManager.getInstance().registerListener(this)
    }

    /**
     * Builds or takes the WebView and places it at index 0 of rootView, under the error view that
     * initErrorView adds at index 1.
     */
    private fun initWebView() {
        Logger.d("LuckycatBrowserPage", "main thread? " + (Looper.myLooper() == Looper.getMainLooper()))
        val start = System.currentTimeMillis()
        webViewConfig.onWebViewCreateStart()

        var useCachedWebView = false
        // A pre-created WebView is used only when the feature is on and one is available. The
        // tracker is told which path was taken.
        if (WebViewPreCreateManager.instance.isEnabled()) {

            val cachedWebView = WebViewPreCreateManager.instance.take(context)
            if (cachedWebView != null) {

                webView = cachedWebView
                useCachedWebView = true
            } else {
                // 如果没有缓存的WebView，创建新的
                webView = LuckyCatWebView(context)
            }
        } else {
            // WebView预创建功能关闭，创建新的
            webView = LuckyCatWebView(context)
        }

        try {
            webView?.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (e: Throwable) {
            Logger.d("LuckycatBrowserPage", e.message, e)
        }

        val configManager = LuckyCatConfigManager.getInstance()
        if (configManager.isDebug()) {
            try {
                Logger.d("setWebContentsDebuggingEnabled")
                WebView.setWebContentsDebuggingEnabled(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        webView?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // The client reports page events back to this object and to the shared load tracker.
        webViewClient = LuckyCatWebViewClient(context, this)
        webViewClient?.setLoadTracker(webViewConfig)
        webView?.webViewClient = webViewClient as LuckyCatWebViewClient

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootView?.addView(webView, 0, layoutParams)

        webView?.setBackgroundColor(Color.TRANSPARENT)
        Logger.d("LuckycatBrowserPage", "new webview cost " + (System.currentTimeMillis() - start))

        webViewConfig.onWebViewCreated(webView, useCachedWebView)
    }

    /**
     * The `!!` calls need initWebView to have run first. The provider made here is the one attach
     * and detach later fill and clear.
     */
    private fun initJsBridge() {
        // set js bridge
        var start = System.currentTimeMillis()
        contextProvider = XContextProviderFactory()
        jsBridgeHelper = LuckycatJsBridgeHelper(context, webView!!, this, contextProvider!!)
        Logger.d("LuckycatBrowserPage", "bind jsb 1 cost " + (System.currentTimeMillis() - start))
        start = System.currentTimeMillis()
        jsBridgeHelper?.onWebViewCreated(url)
        Logger.d("LuckycatBrowserPage", "bind jsb 2 cost " + (System.currentTimeMillis() - start))
    }

    /**
     * Together with the visibility timer, every layout pass of the WebView leads to a visibility
     * recompute.
     */
    private fun addLayoutListener() {
        // add layout listener
        val start = System.currentTimeMillis()
        if (webView != null) {
            webView?.viewTreeObserver?.addOnGlobalLayoutListener {
                updateVisibility()
            }
        }
        Logger.d("LuckycatBrowserPage", "others cost 3 " + (System.currentTimeMillis() - start))
    }

    fun getVisibility(): Int {
        return visibility
    }

    val isAttached: Boolean
        get() = host != null

    /**
     * Does nothing while detached or when no code can be computed. Otherwise it reports a change
     * to the tracker and the page only when the code differs from the stored one.
     */
    private fun updateVisibility() {
        if (host == null) {
            return
        }
        val visibility = computeVisibility()
        if (visibility == null) {
            return
        }
        if (this.visibility != visibility) {

            // 上报H5 visibility改变埋点
            webViewConfig.onVisibilityChange(url, this.visibility, visibility)

            // Ads start only on the change from 4 (stopped) to 1 (resumed and shown). For example,
            // returning to a task page after it was stopped triggers them, but a change from 2 to
            // 1 does not.
            if (this.visibility == 4 && visibility == 1) {
                if (UrlUtils.isTaskPageUrl(url)) {
                    addBannerAd()
                    addScreenAd()
                    AdRefreshManager.instance.refresh(UpdateReason.H5)
                }
            }

            // sendVisibilityChangeJsEvent
            val data = JSONObject()
            data.put("page_visibility_from", this.visibility)
            data.put("page_visibility_to", visibility)

            // The event is built and sent before the new value is stored, so the "from" field
            // holds the previous code.
            val webView = getWebview()
            if (webView != null) {
                JsBridge.sendEvent(
                    "luckycatVisibilityChange",
                    data,
                    webView,
                    VisibilityCallback(
                        data
                    )
                )
            }
            this.visibility = visibility
        }
    }


    /**
     * Returns null when detached or when the WebView has zero width or height, telling the caller
     * to skip this round. Without a WebView it returns 4.
     */
    private fun computeVisibility(): Int? {
        if (host == null) {
            return null
        }

        if (webView == null) {
            return 4
        }

        if (getWebview()!!.width == 0 || getWebview()!!.height == 0) {
            return null
        }

        visibleRect.setEmpty()

        // True only when the view and its ancestors are visible and some part of it lies on
        // screen.
        val showing = webView!!.isShown && webView!!.getGlobalVisibleRect(visibleRect)
        // For example, resumed with the view scrolled fully off screen gives 2, and paused gives 3
        // whatever is on screen.
        return when (lifecycleState) {
            1 -> {
                if (showing) {
                    1
                } else {
                    2
                }
            }

            2 -> {
                3
            }

            3 -> {
                4
            }

            else -> 4
        }
    }

    /**
     * The URL parameter error_view_style=v2 selects the second error view style. Any other value
     * or a missing parameter gives the default one.
     */
    private fun initErrorView() {
        //set error view
        val isErrorViewV2 = Uri.parse(url)
            .getQueryParameter("error_view_style") == "v2"
        if (isErrorViewV2) {
            errorView = ErrorViewV2(context)
        } else {
            errorView = ErrorView(context)
        }

        if (errorView != null) {
            val errorViewInstance = errorView!!.view
            // Index 1 places the error view above the WebView, which is at index 0.
            rootView!!.addView(
                errorViewInstance, 1, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // The old controller is released before it is replaced, so running this step again does
        // not leave one behind.
        if (webViewHelper != null) {
            webViewHelper?.release()
        }
        webViewHelper = ErrorViewController(errorView, this)
        webViewHelper?.setLoadTracker(webViewConfig)
    }

    /**
     * Returns early once recoveryWebView has cleared the WebView.
     */
    override fun loadUrl(loadReason: WebViewLoadType) {
        this.mLoadReason = loadReason
        val start = System.currentTimeMillis()
        if (webView == null) {
            return
        }
        webViewConfig.loadUrl(url)
        val headers = HashMap<String, String>()
        // Headers from all matching configs are merged in order, and a later config wins on a
        // duplicate key. For example, {X: 1} followed by {X: 2} sends X: 2.
        val configs = BrowserConfigRegistry.getConfigsForUrl(url)
        if (configs != null) {
            val headerList: MutableList<Map<String, String>> = ArrayList<Map<String, String>>()
            for (config in configs) {
                headerList.add(config.headers)
            }
            for (header in headerList) {
                headers.putAll(header)
            }
        }
        webViewClient?.loadUrl(webView, url, headers)
        Logger.d("LuckycatBrowserPage", "load reason " + loadReason.reason + " ,load url : " + url)
        webViewHelper?.onLoadStart(webView, url, loadReason.reason)
        Logger.d("LuckycatBrowserPage", "loadurl cost " + (System.currentTimeMillis() - start))
    }

    /**
     * Finishes setup first if it is still queued, so rootView and the WebView exist before they
     * are attached.
     */
    fun attach(browserHost: BrowserHost) {
        if (!pendingTasks.isEmpty()) {
            Logger.d("LuckycatBrowserPage", "attach but not inited, init first")
            for (runnable in pendingTasks) {
                runnable.run()
            }
            pendingTasks.clear()
        }
        WebViewPreCreateManager.instance.currentUrl = browserHost.getUrl()
        val bundle = browserHost.getExtras()
        if (null != bundle) {
            // The bundle style and chrome client are applied on each attach.
            applyBundle(bundle)
        }
        // Setting host is what lets visibility and ads work. updateVisibility, computeVisibility
        // and the ad methods all do nothing without it.
        this.host = browserHost
        contextProvider?.registerWeakHolder(BrowserPage::class.java, this)
        contextProvider?.registerWeakHolder(Activity::class.java, browserHost.getHostActivity())
        contextProvider?.registerWeakHolder(Context::class.java, browserHost.getHostActivity())
        if (browserHost is BrowserFragment) {
            contextProvider?.registerWeakHolder(BrowserFragment::class.java, browserHost)
        }


        // Added at index 0 so the page sits beneath the host's other views.
        val parent = browserHost.getContainerView()
        parent?.addView(
            rootView, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Clears the sub-browser flag on a task page. onHostPause of a non-task page sets it
        // again, and addScreenAd reads it.
        if (UrlUtils.isTaskPageUrl(url)) {
            with(SubBrowserHelper.instance) { setIsFromSubBrowser(false) }
        }
        webView?.let { JsBridge.sendEvent("luckycatAttach", JSONObject(), it, AttachCallback()) }
    }

    /**
     * Reads the title flag and passes it to a new chrome client.
     */
    protected fun applyBundle(bundle: Bundle) {
        val useWebViewTitle = bundle.getBoolean("bundle_user_webview_title", false)
        applyBundleStyle(bundle)
        initChromeClient(useWebViewTitle)
    }

    /**
     * With a non-null bundle, a missing color key gives "" and leaves the background as it is. The
     * "#ffffff" default applies only to a null bundle.
     */
    private fun applyBundleStyle(bundle: Bundle?) {
        var backgroundColor = "#ffffff"
        var textZoom = ""
        if (bundle != null) {
            // Color.parseColor throws on an unknown format, and that error is caught and ignored
            // below.
            backgroundColor = bundle.getString("webview_bg_color") ?: ""
            textZoom = bundle.getString("webview_text_zoom") ?: ""
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                webView?.setBackgroundColor(Color.parseColor(backgroundColor))
            } catch (ignored: Throwable) {
            }
        }

        if (!TextUtils.isEmpty(textZoom)) {
            try {
                val zoomInt = Integer.valueOf(textZoom)
                // Only zoom values from 1 to 100 are applied. For example "120" is skipped, and
                // "abc" throws inside valueOf and is ignored.
                if (zoomInt > 0 && zoomInt <= 100) {
                    webView?.settings?.setTextZoom(zoomInt)
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun initChromeClient(useWebViewTitle: Boolean) {
        val webChromeClient = LuckyCatWebChromeClient(webView, this)
        webView?.webChromeClient = webChromeClient
        webChromeClient.setUseWebViewTitle(useWebViewTitle)
    }

    override fun interceptClose(): Boolean {
        return false
    }

    /**
     * Called with show=false when the page did not get ready. The status still becomes ready, but
     * the tracker records a failure and the host offset is not set.
     */
    override fun updatePageState(show: Boolean, time: Long) {
        Logger.d("LuckycatBrowserPage", "pageReady")
        fcpTime = time
        if (webViewHelper != null) {
            webViewHelper?.onPageReady(show)
        }
        if (show) {
            webViewConfig.onPageReady()
            status = PageStatus.STATUS_PAGE_READY
            host?.setTopOffset(time)
        } else {
            webViewConfig.onPageReadyFailed(ErrorViewController.PAGE_NOT_READY)
            status = PageStatus.STATUS_PAGE_READY
        }


        //页面 ready 后发一次 1s 的可见埋点
        if (show) {
            // Reports visibility twice, once straight away and once after 1000 ms. An unknown
            // visibility (null) is reported as 4.
            val visibility = computeVisibility()
            webViewConfig.onPageVisible(url, 0, visibility ?: 4)
            Handler(Looper.getMainLooper()).postDelayed({
                webViewConfig.onPageVisible(
                    url,
                    1,
                    computeVisibility() ?: 4
                )
            }, 1000)
        }
    }

    /**
     * Reports the page's own WebView rather than the passed view. Loading is dismissed once
     * progress reaches 100.
     */
    override fun updateProgress(view: WebView?, progress: Int) {
        webViewConfig.onProgressChanged(webView, progress)
        if (progress >= 100) {
            webViewHelper?.dismissLoading("progress_finished")
        }
    }

    /**
     * If close_on_error=1 is set on the host URL, or on the page URL when there is no host, the
     * page shows a toast and closes. In that case no error view is shown, and nothing at all
     * happens when detached.
     */
    override fun showErrorView(view: WebView?, errorCode: Int) {
        status = PageStatus.STATUS_PAGE_ERROR
        val fallbackUrl = host?.getUrl() ?: url
        val uri = Uri.parse(fallbackUrl)
        val closeOnError = uri.getQueryParameter("close_on_error")
        if (TextUtils.equals(closeOnError, "1")) {
            if (host != null) {
                LuckyCatConfigManager.getInstance()
                    .showToast(LuckyCatConfigManager.getInstance().getAppContext(), "网络错误，请稍后重试")
                host?.dismiss()
            }
        } else {
            webViewHelper?.onLoadError(view, errorCode)
        }
    }

    override fun onWebViewPageFinished(view: WebView?, url: String?) {
        webViewHelper?.onPageFinished(view, url)
        webViewConfig.onPageFinished()
    }

    override fun onWebviewHtmlFinished(view: WebView?) {
        webViewHelper?.onHtmlFinished(view)
    }

    override fun onWebViewPageStarted(view: WebView?, url: String?) {
        webViewHelper?.onPageStarted(view, url)
        webViewConfig.onPageStarted()
    }


    /**
     * A null or empty reason is reported as "unknown_reason".
     */
    override fun dismissLoading(reason: String?) {
        webViewHelper!!.dismissLoading(
            if (reason.isNullOrEmpty()) "unknown_reason" else reason
        )
    }

    override fun getWebview(): WebView? {
        return webView
    }

    override fun onBackPressIntercept(): Boolean {
        if (webView != null) {
            // Back is consumed only when the error view shows neither the error nor loading and the
            // helper allows it. The page then gets luckycatCloseWebviewListener and decides
            // whether to close. Requires initialisation to have finished.
            if (!errorView!!.isErrorShown() && !errorView!!.isLoadingShown() && webViewHelper!!.isPageLoaded()) {
                JsBridge.sendEvent(
                    "luckycatCloseWebviewListener",
                    JSONObject(), webView!!
                )
                return true
            }
        }
        return false
    }

    /**
     * Loads again only once setup has finished. While steps are still queued, the queued load step
     * will load the page later.
     */
    fun loadIfPending() {
        if (pendingTasks.isEmpty()) {
            loadUrl(mLoadReason)
        }
    }

    fun onPageResumed() {
        Logger.d("LuckycatBrowserPage", "onPageVisible")
        jsBridgeHelper?.onResume()
    }

    fun onPagePaused() {
        Logger.d("LuckycatBrowserPage", "onPageVisible")
        jsBridgeHelper?.onPause()
    }

    /**
     * The WebView and its bridge are kept, so the page can be attached to another host later. Only
     * the host bindings, the views in the container and the ads are dropped.
     */
    fun detach() {
        contextProvider?.removeProvider(Activity::class.java)
        contextProvider?.removeProvider(BrowserFragment::class.java)
        contextProvider?.removeProvider(BrowserPage::class.java)
        contextProvider?.removeProvider(Context::class.java)
        val affiliatedParent = rootView?.parent as? ViewGroup?
        affiliatedParent?.removeView(rootView)
        host = null
        // Resetting this allows the next attach to show a new banner.
        bannerShowable = true
        bannerContainer?.removeAllViews()
        adContainer?.removeAllViews()
        adViews.clear()
        webView?.let { JsBridge.sendEvent("luckycatDetach", JSONObject(), it, DetachCallback()) }
        webViewHelper!!.dismissLoading("detached")
    }

    /**
     * Ends the page for good. After this the WebView is destroyed and the page cannot be attached
     * again.
     */
    fun destroy() {
        host = null
        contextProvider?.removeAll()

        webView?.run {
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
            // Inside run, `this` is the WebView, so the bridge is told about that instance after
            // its destroy call.
            jsBridgeHelper?.onWebViewDestroyed(this)
        }

        // Detached view must be removed.
        val affiliatedParent = rootView?.parent as? ViewGroup
        affiliatedParent?.removeView(rootView)

        webViewHelper?.release()
        visibilityTimer.stop()
        PageStateManager.getInstance().unregisterListener(this)
    }

    /**
     * Moving to state 2 makes the next visibility code 3. A non-task page sets the sub-browser
     * flag, so returning to a task page can show a screen ad.
     */
    fun onHostPause() {
        webView?.onPause()
        errorView?.onHostPause()
        jsBridgeHelper!!.onPause()
        lifecycleState = 2
        updateVisibility()
        if (!UrlUtils.isTaskPageUrl(url)){
            with(SubBrowserHelper.instance) { setIsFromSubBrowser(true) }
        }
    }

    /**
     * Sets state 1 but does not recompute visibility here. The started timer or the next layout
     * pass does that.
     */
    fun onHostResume() {
        try {
            webView?.onResume()
        } catch (throwable: Throwable) {
            Logger.d("LuckycatBrowserPage", throwable.message, throwable)
        }


        errorView?.onHostResume()
        jsBridgeHelper?.onResume()
        lifecycleState = 1
        visibilityTimer.start()
    }

    fun cancelVisibilityCheck() {
        visibilityTimer.cancel()
    }

    /**
     * State 3 makes the next visibility code 4, which is what lets a later resume trigger the ads
     * again.
     */
    fun onHostStop() {
        lifecycleState = 3
        if (screenAdOnScreen) {
            resumeFlag = false
        }
        updateVisibility()
        visibilityTimer.stop()
    }

    override fun onAppBackground() {
        webView?.let { JsBridge.sendEvent("luckycatAppBackground", JSONObject(), it, BackgroundCallback()) }
    }

    override fun onAppForeground() {
        webView?.let { JsBridge.sendEvent("luckycatAppForeground", JSONObject(), it, ForegroundCallback()) }
    }

    fun getPageStatus(): PageStatus {
        return status
    }

    /**
     * Handles two actions, "show" and "destroy". Result codes are 1 for success, 2 for a load or
     * render error, 3 when building the container fails, and 4 when the view id is already shown.
     * A missing activity or ad_rit returns without any result.
     */
    fun renderAd(renderObject: RenderObject, listener: RenderObject.RenderResultListener) {
        val config = LuckyCatConfigManager.getInstance()
        val debugSettings = config.getDebugSettings()
        // A debug switch replaces ad_rit with a fixed value.
        if (debugSettings?.get("switch_app") == true) {
            renderObject.ad_rit = "950127075"
        }

        val viewId = renderObject.view_id
        val action = renderObject.action

        // check host
        val activity: Activity? = host?.getHostActivity()
        if (activity == null) {
            return
        }

        //check ad param
        if (renderObject.ad_rit == null) {
            return
        }

        if ("show" == action) {
            if (!adViews.containsKey(viewId)) {
                // params
                val bounds = renderObject.bounds
                // Bounds are read in this order: width, height, x, y.
                val width = bounds.component1()
                val height = bounds.component2()
                val x = bounds.component3()
                val y = bounds.component4()
                val corners = renderObject.corners
                // A fresh "show" clears the flag that an earlier early destroy left behind.
                adPending = false
                // create ad view
                val configMgr = LuckyCatConfigManager.getInstance()
                val adConfig = configMgr.getADConfig()
                adConfig?.startNativeExpressAd(activity,
                    renderObject.ad_rit!!,
                    height.toInt(),
                    width.toInt(),
                    object : INativeExpressAdCallback {
                        override fun onAdShow() {
                        }

                        override fun onAdClick() {
                        }

                        // Runs when the ad has rendered. If a destroy came first, the ad is
                        // dropped and the flag is cleared.
                        override fun onAdRendered(adView: View, width: Float, height: Float) {
                            if (adPending) {
                                adPending = false
                                return
                            }
                            try {
                                // 创建广告容器 view
                                val interactView = FrameLayout(
                                    context
                                )
                                val layoutParams = FrameLayout.LayoutParams(
                                    width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                interactView.x = x
                                interactView.y = y
                                interactView.layoutParams = layoutParams


                                // Each of the four corner values is used for both the x and y
                                // radius of one corner, in GradientDrawable order. For example
                                // corners [8, 8, 0, 0] round only the top two corners.
                                val background = context
                                    .getDrawable(R.drawable.luckycat_shape_web_render_view) as GradientDrawable?
                                // 设置背景圆角
                                val cornerRadii = floatArrayOf(
                                    corners[0].toFloat(),
                                    corners[0].toFloat(),
                                    corners[1].toFloat(),
                                    corners[1].toFloat(),
                                    corners[2].toFloat(),
                                    corners[2].toFloat(),
                                    corners[3].toFloat(),
                                    corners[3].toFloat()
                                )

                                // Adds 5 dp of padding above and below the ad inside its rounded
                                // container.
                                val adPadding =
                                    UIUtils.dip2Px(context, 5f)
                                        .toInt()
                                background!!.cornerRadii = cornerRadii
                                interactView.setBackground(background)
                                interactView.setPadding(0, adPadding, 0, adPadding)

                                val adViewLayoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                                )
                                interactView.addView(adView, adViewLayoutParams)
                                adContainer!!.addView(interactView)
                                adViews[viewId] = interactView
                                // The view is recorded in adViews before success is reported, so a
                                // later destroy can find it.
                                listener.result(viewId, action, 1, false)
                            } catch (throwable: Throwable) {
                                listener.result(viewId, action, 3, false)
                            }
                        }

                        override fun onAdLoadError(code: Int, message: String?) {
                            // Load and render errors both report code 2 and pass the SDK code and
                            // message.
                            listener.result(viewId, action, 2, false, code, message ?: "")
                        }

                        override fun onAdRenderError(code: Int, message: String?) {
                            listener.result(viewId, action, 2, false, code, message ?: "")
                        }

                        // A dislike from the user removes the ad as if the page had sent
                        // "destroy".
                        override fun onAdClosed() {
                            dismissAd(viewId, "dislike", listener)
                        }
                    })
            } else {
                // The same view id is already shown, so no new ad is requested.
                listener.result(viewId, action, 4, false)
            }
        } else if ("destroy" == action) {
            // 关闭广告view
            dismissAd(viewId, action, listener)
        }
    }

    /**
     * Always reports success. When nothing is shown yet, it instead marks the pending ad to be
     * dropped when it renders.
     */
    private fun dismissAd(viewId: String, action: String, listener: RenderObject.RenderResultListener) {
        if (adViews.containsKey(viewId)) {
            adContainer!!.removeView(adViews[viewId])
            adViews.remove(viewId)
        } else {
            adPending = true
            Logger.d("LuckycatBrowserPage", "Reward dialog already dismiss, skip add ad view.")
        }
        listener.result(viewId, action, 1, false)
    }
    /**
     * Runs when a task page first becomes visible. It stops if a banner has already shown during
     * this attach or one is in the container now.
     */
    private fun addBannerAd() {
        Logger.i("LuckycatBrowserPage", "addBannerAd start")
        if (!bannerShowable) {
            Logger.d("LuckycatBrowserPage", "addBannerAd show before")
            return
        }
        if (bannerContainer!!.childCount > 0) {
            Logger.d("LuckycatBrowserPage", "addBannerAd showing")
            return
        }
        val activity = host?.getHostActivity()
        if (null != activity) {
            // A dislike empties the container but leaves bannerShowable false, so no new banner
            // appears until detach.
            val bannerAdCallback = object : IBannerAdCallback {
                override fun onLoadSuccess() {}
                override fun onLoadFail(code: Int, msg: String) {}
                override fun onDislikeSelect() {
                    bannerContainer?.removeAllViews()
                }
                override fun onRenderFail(code: Int) {}
                override fun onRenderSuccess(adView: View) {
                    Logger.i("LuckycatBrowserPage", "addBannerAd success")
                    bannerContainer!!.removeAllViews()
                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.BOTTOM
                    bannerContainer!!.addView(adView, layoutParams)
                    bannerShowable = false
                }
            }
            // The URL path is passed along with the activity and callback.
            AdManager2.instance.showBannerAd(
                activity,
                bannerAdCallback,
                Uri.parse(url).path
            )

        } else {
            Logger.w("LuckycatBrowserPage", "has not been attached, no activity context")
        }
    }

    /**
     * Shows a screen ad only when the page is attached, no screen ad is up, and the sub-browser
     * flag is set.
     */
    private fun addScreenAd() {
        Logger.i("LuckycatBrowserPage", "addScreenAd start")
        if (screenAdOnScreen) {
            Logger.i("LuckycatBrowserPage", "addScreenAd isOnScreen fail")
            return
        }
        val activity = host?.getHostActivity()
        if (null != activity) {
            if (SubBrowserHelper.instance.getIsFromSubBrowser()) {
                // The flag is cleared before the request, so each return from a non-task page
                // allows one try.
                SubBrowserHelper.instance.setIsFromSubBrowser(false)
                val screenAdCallback = object : LizardCallback {
                    override fun onStart() {
                        Logger.i("LuckycatBrowserPage", "addScreenAd success")
                    }

                    override fun onError(code: Int, msg: String) {
                        Logger.e("LuckycatBrowserPage", "addScreenAd fail" + code + ' ' + msg)
                    }

                    override fun onSuccess() {
                        Logger.i("LuckycatBrowserPage", "addScreenAd onAdShow")
                        screenAdOnScreen = true
                    }

                    override fun onFinish() {
                        Logger.i("LuckycatBrowserPage", "addScreenAd onAdClose")
                        screenAdOnScreen = false
                    }
                }


                AdManager2.instance.showScreenAd(
                    activity,
                    screenAdCallback,
                    Uri.parse(url).path
                )

            } else {
                Logger.i("LuckycatBrowserPage", "addScreenAd getIsFromSubBrowser fail")
            }
        } else {
            Logger.w("LuckycatBrowserPage", "has not been attached, no activity context")
        }
    }

    /**
     * Logs the bridge result of the visibility event together with the data that was sent.
     */
    class VisibilityCallback(private val data: JSONObject) : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            Logger.d(
                "LuckycatBrowserPage",
                "luckycatVisibilityChange data:$data  status: $status value: $value"
            )
        }
    }

    class DetachCallback : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            Logger.d("LuckycatBrowserPage", "luckycatDetach status: $status value: $value")
        }
    }

    class AttachCallback : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            Logger.d("LuckycatBrowserPage", "luckycatAttach status: $status value: $value")
        }
    }

    class BackgroundCallback : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            Logger.d("LuckycatBrowserPage", "luckycatAppBackground status: $status value: $value")
        }
    }

    class ForegroundCallback : IJsLoadUrlResult {
        override fun loadUrlResult(status: Int, value: String) {
            Logger.d("LuckycatBrowserPage", "luckycatAppForeground status: $status value: $value")
        }

    }

    /**
     * After this, loadUrl returns early and computeVisibility returns 4, because no WebView is
     * left. The pre-create manager is asked to recreate one.
     */
    override fun recoveryWebView() {
        if (null != webView) {
            webView!!.destroy()
            rootView?.removeView(webView)
        }
        webView = null
        status = PageStatus.STATUS_GONE
        visibilityTimer.stop()
        WebViewPreCreateManager.instance.recreate()
    }

    /**
     * Holds the page weakly so the timer does not keep a discarded page alive. Once the page is
     * collected, a check does nothing.
     */
    class WeakPageRefCallback(pageRef: WeakReference<BrowserPage>) : VisibilityCheckTimer.Callback {
        private val pageRef: WeakReference<BrowserPage>

        init {
            this.pageRef = pageRef
        }

        override fun checkVisibility() {
            val pageInstance = pageRef.get()
            pageInstance?.updateVisibility()

        }
    }

    companion object

}
