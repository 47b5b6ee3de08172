package com.alralin.empay

import com.alralin.empay.model.EMPayResponse

/**
 * The answer of an injected network call, parsed; null when there was none.
 */
interface IEMNetCallback {
    fun onResult(payResponse: EMPayResponse?)
}
