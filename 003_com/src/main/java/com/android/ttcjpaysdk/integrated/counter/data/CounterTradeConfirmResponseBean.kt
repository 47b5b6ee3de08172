package com.android.ttcjpaysdk.integrated.counter.data

/** The cashier's requests name the trade-confirm answer so; it is the one TradeConfirmResponseBean. */
typealias CounterTradeConfirmResponseBean = TradeConfirmResponseBean
