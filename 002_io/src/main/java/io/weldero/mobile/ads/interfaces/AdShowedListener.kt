package io.weldero.mobile.ads.interfaces

import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel

interface AdShowedListener {
    fun onAdShowed()
    fun onError(errorCode: ErrorCode)

    /**
     * The ad was closed. Rewarded ads pass the earned reward, or null when none is known.
     */
    fun onAdHide(rewardModel: RewardModel?) {}
}
