/*
 * Turns page lifecycle and loading callbacks into a numeric result code, reports it to the
 * callback center and then sends the host activity back. showLoading, onResume and hideLoading
 * route into finishWithCode with 102, 101 and 103. finishWithCode first stops the presenter and
 * hides the dialog root view. For one ptcode and trade type it opens a confirmation dialog instead
 * of reporting. That dialog is built once from initView and placed according to orientation, and
 * each of its buttons reports its own code.
 */
package com.bytedance.sdk.empay.proguard.payresult

import android.app.Activity
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.alralin.empay.R

class PaymentCompleteDialog(
    contentView: View,
    resId: Int
) : CounterBasePage(contentView, resId) {

    private val rootView: LinearLayout = contentView.findViewById(R.id.cj_pay_payment_complete_root_view) as LinearLayout
    private val dialogRootView: LinearLayout = contentView.findViewById(R.id.cj_pay_view_payment_complete_dialog_root_view) as LinearLayout
    private var payDialog: CommonDialog? = null
    /**
     * Starts at 101 and is overwritten only by showDialogWithCode.
     */
    private var resultCode: Int = 101
    private val layoutId: Int = resId


    override fun initData() {}

    override fun showLoading() {
        this.finishWithCode(102)
    }

    override fun onResume() {
        this.finishWithCode(101)
    }

    override fun refreshPage() {}

    override fun showError() {
    }

    override fun initListeners() {

    }

    override fun initView() {
        createDialog()
    }

     /**
      * Showing is posted to rootView, so it runs on a later pass of the UI thread's queue. Hiding
      * happens at once, after the status bar is adapted.
      */
     override fun setLoading(isLoading: Boolean) {
        if (context != null) {
            if (isLoading) {
                rootView.post {
                    dialogRootView.visibility = View.VISIBLE
                }
            } else {
                ScreenUtils.adaptStatusBar(context as Activity?)
                dialogRootView.visibility = View.GONE
            }
        }
    }

     /**
      * Later calls do nothing once payDialog exists. Retry reports the cancel code and calls
      * toConfirm on payInfo. Return reports 101 and backs out of the activity.
      */
     private fun createDialog() {
        if (context == null) {
            return
        }
        if (payDialog == null) {
            val dialogBuilder = DialogHelper.createParams(context as Activity?).apply {
                setTitle(context.resources.getString(R.string.cj_pay_is_return))
                setCancelText(context.resources.getString(R.string.cj_pay_retry))
                setConfirmText(context.resources.getString(R.string.cj_pay_return))
                setCancelClickListener(View.OnClickListener {
                    payDialog?.dismiss()
                    CJPayCallBackCenter.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL).notifyPayResult(CounterRequests.getCallBackInfoParams(CashDeskHolder.method()))
                    payInfo?.toConfirm()
                })
                setConfirmClickListener(View.OnClickListener {
                    payDialog?.dismiss()
                    CJPayCallBackCenter.getInstance().setResultCode(101).notifyPayResult(CounterRequests.getCallBackInfoParams(CashDeskHolder.method()))
                    (context as Activity).onBackPressed()
                })
                setWidth(270)
                setHeight(-2)
            }
            payDialog=DialogHelper.createDialog(dialogBuilder)
            // Positioned once, at creation, with no configuration passed in.
            adjustDialogPosition(null)
            payDialog?.setCanceledOnTouchOutside(false)
            payDialog?.setOnKeyListener(BackKeyListener)
        }
    }

    private fun adjustDialogPosition(configuration: Configuration?) {
        if (payDialog == null || context == null) {
            return
        }
        val window: Window = payDialog?.window as Window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (context as Activity).window.navigationBarColor = Color.TRANSPARENT
        }
        // Uses the window height if it is positive, otherwise the smaller screen side. For
        // example, a window height of 0 on a 1080 by 2340 screen yields 1080.
        val screenHeight = if (ScreenUtils.getWindowHeight(context) > 0) {
            ScreenUtils.getWindowHeight(context)
        } else if (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context)) {
            ScreenUtils.getScreenHeight(context)
        } else {
            ScreenUtils.getScreenWidth(context)
        }
        if (CounterRequests.isLandscape(configuration, context)) {
            setLandscapePosition(screenHeight, window)
        } else {
            setCenteredPosition(window)
        }
    }

    private fun setLandscapePosition(screenHeight: Int, window: Window) {
        val params = window.attributes
        params.x = 0
        // The offset is measured up from the bottom because of the gravity set below. With
        // screenHeight 1080 and 107dp at density 3 (321px), y is (1080 - 321) / 2 = 379.
        params.y = (screenHeight - ScreenUtils.dipToPx(context, 107f)) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    private fun setCenteredPosition(window: Window) {
        val params = window.attributes
        params.x = 0
        params.y = 0
        window.attributes = params
        window.setGravity(Gravity.CENTER)
    }

    /**
     * Same branch as onPause: a finished presenter closes the page with 101, otherwise the
     * presenter is asked to schedule its next step.
     */
    override fun showMessage(errorCode: String) {
        if (presenter?.isFinished() == true) {
            finishWithCode(101)
        } else {
            presenter?.scheduleNext()
        }
    }

    override fun onPause() {
        if (presenter?.isFinished() == true) {
            finishWithCode(101)
        } else {
            presenter?.scheduleNext()
        }
    }

     /**
      * Code 0 is reported before leaving. With exactly one request, the back press waits 200 ms
      * and is skipped if the activity is already finishing. The presenter is stopped last.
      */
     override fun onDestroy() {
        CJPayCallBackCenter.getInstance().setResultCode(0).notifyPayResult(CounterRequests.getCallBackInfoParams(CashDeskHolder.method()))
        loadingListener?.onLoadingChanged(false)
        if (presenter?.getRequestCount() == 1) {
            rootView.postDelayed({
                if (context != null && !(context as Activity?)!!.isFinishing) {
                    (context as Activity?)!!.onBackPressed()
                }
            }, 200)
        } else if (context != null) {
            (context as Activity?)!!.onBackPressed()
        }
        presenter?.stop()
    }

    override fun hideLoading() {
        this.finishWithCode(103)
    }

     /**
      * The code is recorded even when the dialog is already showing. show is skipped in that case,
      * or when the activity is finishing, so repeated calls do not stack.
      */
     private fun showDialogWithCode(code: Int) {
        if (context == null || payDialog == null) {
            return
        }
        resultCode = code
        if (payDialog?.isShowing == false && !(context as Activity?)!!.isFinishing) {
            payDialog?.show()
        }
    }

     /**
      * The loading view is hidden and the presenter stopped before the branch, so polling stops on
      * the dialog path too. On the normal path the result is reported before onBackPressed, so the
      * callback center hears it before the activity leaves.
      */
     private fun finishWithCode(code: Int) {
        dialogRootView.visibility = View.GONE
        presenter?.stop()

        if (context != null) {
            // Every step is a safe call, so a missing query bean or trade info makes ptcode null
            // and the page finishes at once.
            val ptcode = tradeQueryBean?.data?.trade_info?.ptcode

            if (ptcode == "wx") {

                val tradeConfirmResponseData = CashDeskHolder.tradeConfirmResponseBean
                val tradeType = tradeConfirmResponseData?.data?.pay_params?.trade_type

                // WeChat MWEB payments ask for confirmation instead of closing right away
                if (tradeType == "MWEB") {
                    showDialogWithCode(code)
                    return
                }
            }
        }

        loadingListener?.onLoadingChanged(false)
        CJPayCallBackCenter.getInstance().setResultCode(code).notifyPayResult(CounterRequests.getCallBackInfoParams(CashDeskHolder.method()))
        if (context != null) {
            (context as Activity?)!!.onBackPressed()
        }
    }

    /**
     * Dismisses the dialog before the base class releases, so it is not left attached to the
     * activity window.
     */
    override fun release() {
        if (payDialog != null) {
            payDialog?.dismiss()
        }
        super.release()
    }

    // Consumes the first back key press so the dialog cannot be dismissed with it
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0
        }
    }

}
