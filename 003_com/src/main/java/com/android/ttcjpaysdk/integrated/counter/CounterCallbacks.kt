package com.android.ttcjpaysdk.integrated.counter

import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.QuerySignInfo

/**
 * What the cashier's requests report back to the counter screen.
 */
interface CounterCallbacks {

    /** The checkout (trade create) answer. */
    interface CounterView {
        fun onCounterDataResult(result: CounterResponseBean?, lazyInitFlag: Boolean)

        fun onRequestFailed(errMsg: String?, isNeedChangePayType: Boolean)
    }

    /** The sign-withholding query and the entrance answers. */
    interface CounterCallback {
        fun onQuerySignSuccess(info: QuerySignInfo?)

        fun onQuerySignFailed(errMsg: String?)

        fun onEntranceResult(result: String)
    }
}
