/*
 * Receives a cash sign-in fetch result: a parsed model, or an error code and message.
 */
package com.alralin.nounsdk.proguard.cashsignin

import com.alralin.nounsdk.proguard.es.CashSignInModel

interface CashSignInCallback {
    fun onSuccess(model: CashSignInModel)
    fun onError(errorCode: Int, message: String?)
}
