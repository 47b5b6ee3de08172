/*
 * Wraps a response code, QuerySignInfo data and a nullable CounterTradeErrorBean; error starts as
 * an empty bean but may be set to null.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class QuerySignInfoResp(
    @JvmField
    var code: String = "",
    @JvmField
    var data: QuerySignInfo = QuerySignInfo(),
    @JvmField
    var error: CounterTradeErrorBean? = CounterTradeErrorBean()
) : CJPayObject, Serializable
