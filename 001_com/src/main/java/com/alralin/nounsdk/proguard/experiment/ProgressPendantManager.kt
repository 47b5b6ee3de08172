/*
 * Holds a fixed set of string-typed experiment values and reports a chosen subset of them as a map
 * from key to value. The properties belong to an object, so they are built once, in declaration
 * order, the first time the object is used. Each fallback therefore reflects the cached settings
 * at that moment. Every call to experimentValues() asks the provider again and returns a new map.
 */
package com.alralin.nounsdk.proguard.experiment

object ProgressPendantManager {

    /**
     * The fallback is the cached setting when the key is present and the literal shown here
     * otherwise. For example, if this key is missing from the cache, the fallback is "0".
     */
    private val bindCardNativeOrLynx =
        ExperimentValue("cjpay_ab_bindcard_native_or_lynx_6.4.9", String::class.java, "0")

    private val inpayNoPwdGuide =
        ExperimentValue("cjpay_inpay_no_pwd_guide", String::class.java, "0")

    private val passwordKeyboardWithInsurance =
        ExperimentValue(
            "cjpay_password_keyboard_view_with_insurance",
            String::class.java,
            "disable"
        )

    /**
     * The defaults differ from one value to the next: many are "0", while others are labels such
     * as "old", "disable" or "retain_hide". Code that compares results must match these exact
     * strings.
     */
    private val quickbindStyle =
        ExperimentValue("cjpay_quickbind_style", String::class.java, "old")

    private val noPwdKeepDialogOptimization =
        ExperimentValue("cjpay_no_pwd_keep_dialog_optimization", String::class.java, "0")


    private val bindcardFaceRecog =
        ExperimentValue("cjpay_ab_bindcard_face_recog_6.3.3", String::class.java, "liveproduct_b")

    private val bindcardPromotion =
        ExperimentValue("cjpay_bindcard_promotion", String::class.java, "default")

    private val bindcardVerificationCodeInput =
        ExperimentValue(
            "cjpay_ab_bindcard_verification_code_input_optimization_6.3.8",
            String::class.java,
            "old"
        )

    private val ocrIdCard =
        ExperimentValue("cjpay_ab_ocr_id_card_6.3.5", String::class.java, "0")


    private val bindcardBizAuth =
        ExperimentValue("cjpay_ab_bindcard_biz_auth_6.3.8", String::class.java, "0")

    private val bindcardIdentity =
        ExperimentValue("cjpay_ab_bindcard_identity_6.3.8", String::class.java, "0")

    private val bioAndNopwdOpen =
        ExperimentValue(
            "cjpay_ab_bio_and_nopwd_open_6.3.7",
            String::class.java,
            "enable_old"
        )

    private val bioAndNopwdClose =
        ExperimentValue(
            "cjpay_ab_bio_and_nopwd_close_6.3.7",
            String::class.java,
            "disable_old"
        )

    private val bioAndNopwdRetain =
        ExperimentValue("cjpay_ab_bio_and_nopwd_retain_6.3.7", String::class.java, "retain_hide")

    private val commonCloseNopwdSafety =
        ExperimentValue("cjpay_ab_common_close_nopwd_safety_6.4.1", String::class.java, "0")

    private val bindcardRequestCombine =
        ExperimentValue("cjpay_ab_bindcard_request_combine_6.4.2", String::class.java, "0")

    private val unionCard =
        ExperimentValue("cjpay_ab_union_card_6.4.5", String::class.java, "0")

    /**
     * This uses the four-argument constructor, which stores a separate server key. The value
     * lookup still goes by the first key only.
     */
    private val cardbinPageVoucher =
        ExperimentValue(
            "cjpay_ab_cardbin_page_voucher_6.5.0",
            "promotion_experiment_tag",
            String::class.java,
            "0"
        )

    /**
     * Each entry calls value(false), so no lookup here is sticky. The map holds twelve entries
     * with distinct keys, and mapOf keeps this insertion order. Without the provider, every entry
     * equals its fallback.
     */
    fun experimentValues(): Map<String, Any> {
        return mapOf(
            bindCardNativeOrLynx.key to bindCardNativeOrLynx.value(false),
            quickbindStyle.key to quickbindStyle.value(false),
            noPwdKeepDialogOptimization.key to noPwdKeepDialogOptimization.value(false),
            ocrIdCard.key to ocrIdCard.value(false),
            bindcardBizAuth.key to bindcardBizAuth.value(false),
            bindcardIdentity.key to bindcardIdentity.value(false),
            bioAndNopwdOpen.key to bioAndNopwdOpen.value(false),
            bioAndNopwdClose.key to bioAndNopwdClose.value(false),
            bioAndNopwdRetain.key to bioAndNopwdRetain.value(false),
            bindcardFaceRecog.key to bindcardFaceRecog.value(false),
            commonCloseNopwdSafety.key to commonCloseNopwdSafety.value(false),
            bindcardRequestCombine.key to bindcardRequestCombine.value(false)
        )
    }
}
