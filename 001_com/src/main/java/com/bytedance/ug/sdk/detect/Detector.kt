/*
 * Holds the registered detections and a single poster; detect() runs each detection in
 * registration order, hands the full result list to the poster, then reports whether no result was
 * fatal.
 */
package com.bytedance.ug.sdk.detect

object Detector {
    /**
     *  外部依赖，提供日志能力
     */
    var depend: IDetectorDepend? = null

    /**
     *  所有需要的检测
     */
    private val mDetectionList = ArrayList<IDetectable>()

    fun init(depend: IDetectorDepend) {
        Detector.depend = depend
    }

    /**
     *  注册检测
     */
    fun registerDetection(detection: IDetectable) {
        // There is no duplicate check, so a detection registered twice runs twice.
        mDetectionList.add(detection)
    }

    /**
     * 检测结果的处理者
     */
    private var mPoster: IPoster? = null

    fun registerPoster(poster: IPoster) {
        this.mPoster = poster
    }

    /**
     *  执行检测
     */
    fun detect(): Boolean {
        val results = ArrayList<DetectResult>()
        mDetectionList.forEach {
            val result = it.detect()
            results.add(result)
        }

        // If no poster is registered, the results are not passed on anywhere.
        mPoster?.post(results)

        val fatals = ArrayList<DetectResult>()
        results.forEach {
            if (it is DetectResult.FATAL) {
                fatals.add(it)
            }
        }
        // An empty detection list also yields true.
        return fatals.isEmpty()
    }

    fun postDirectly(results: List<DetectResult>) {
        mPoster?.post(results)
    }
}
