/*
 * Reports the end of one ad load: success, or an ErrorCode.
 */
package io.weldero.mobile.ads.interfaces

import io.weldero.mobile.ads.model.ErrorCode

interface AdLoaderListener {
    fun onLoaded()
    fun onError(errorCode: ErrorCode)
}
