/*
 * Holds the SDK's experiment definitions and exposes the current values of twelve of them as a
 * map. Each definition is an ExperimentValue with a key, a String type and a built-in default.
 * Building each entry already reads the locally cached AB settings. Reading defaults then asks the
 * experiment library for a live value per key, and falls back when that library is missing or
 * fails.
 */
package com.bytedance.sdk.empay.proguard.experiment

object ExperimentKeys {

    /**
     * Object properties are initialized once, on the first access to ExperimentKeys. At that
     * moment the constructor replaces the literal default with the value stored under the same key
     * in the cached settings, if there is one. For example, if the cache holds this key with value
     * x, both stored defaults become x and the literal 0 is never used; cache changes made later
     * are not seen.
     */
    private val abBindcardNativeOrLynx = ExperimentValue(
        key = "cjpay_ab_bindcard_native_or_lynx_6.4.9",
        type = String::class.java,
        defaultValue = "0",
    )

    private val inpayNoPwdGuide = ExperimentValue(
        key = "cjpay_inpay_no_pwd_guide",
        type = String::class.java,
        defaultValue = "0",
    )

    private val passwordKeyboardWithInsurance = ExperimentValue(
        key = "cjpay_password_keyboard_view_with_insurance",
        type = String::class.java,
        defaultValue = "disable",
    )

    private val quickbindStyle = ExperimentValue(
        key = "cjpay_quickbind_style",
        type = String::class.java,
        defaultValue = "old",
    )

    private val noPwdKeepDialogOptimization = ExperimentValue(
        key = "cjpay_no_pwd_keep_dialog_optimization",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abBindcardFaceRecog = ExperimentValue(
        key = "cjpay_ab_bindcard_face_recog_6.3.3",
        type = String::class.java,
        defaultValue = "liveproduct_b",
    )

    private val bindcardPromotion = ExperimentValue(
        key = "cjpay_bindcard_promotion",
        type = String::class.java,
        defaultValue = "default",
    )

    private val abBindcardVerificationCodeInput = ExperimentValue(
        key = "cjpay_ab_bindcard_verification_code_input_optimization_6.3.8",
        type = String::class.java,
        defaultValue = "old",
    )

    private val abOcrIdCard = ExperimentValue(
        key = "cjpay_ab_ocr_id_card_6.3.5",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abBindcardBizAuth = ExperimentValue(
        key = "cjpay_ab_bindcard_biz_auth_6.3.8",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abBindcardIdentity = ExperimentValue(
        key = "cjpay_ab_bindcard_identity_6.3.8",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abBioAndNopwdOpen = ExperimentValue(
        key = "cjpay_ab_bio_and_nopwd_open_6.3.7",
        type = String::class.java,
        defaultValue = "enable_old",
    )

    private val abBioAndNopwdClose = ExperimentValue(
        key = "cjpay_ab_bio_and_nopwd_close_6.3.7",
        type = String::class.java,
        defaultValue = "disable_old",
    )

    private val abBioAndNopwdRetain = ExperimentValue(
        key = "cjpay_ab_bio_and_nopwd_retain_6.3.7",
        type = String::class.java,
        defaultValue = "retain_hide",
    )

    private val abCommonCloseNopwdSafety = ExperimentValue(
        key = "cjpay_ab_common_close_nopwd_safety_6.4.1",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abBindcardRequestCombine = ExperimentValue(
        key = "cjpay_ab_bindcard_request_combine_6.4.2",
        type = String::class.java,
        defaultValue = "0",
    )

    private val abUnionCard = ExperimentValue(
        key = "cjpay_ab_union_card_6.4.5",
        type = String::class.java,
        defaultValue = "0",
    )

    /**
     * Built with the four-argument constructor, which also records promotion_experiment_tag as
     * serverKey; every other entry here leaves serverKey empty.
     */
    private val abCardbinPageVoucher = ExperimentValue(
        key = "cjpay_ab_cardbin_page_voucher_6.5.0",
        serverKey = "promotion_experiment_tag",
        type = String::class.java,
        defaultValue = "0",
    )

    /**
     * This is a getter, so every read builds a new map and calls resolve on each of the twelve
     * entries, and each call checks for the AB library and queries it again. mapOf keeps the
     * listed order. A null result or any exception yields that entry's fallbackValue. For example,
     * quickbindStyle gives old when neither the cache nor the library supplies a value.
     */
    val defaults: Map<String, Any>
        get() = mapOf(
            abBindcardNativeOrLynx.key to abBindcardNativeOrLynx.resolve(),
            quickbindStyle.key to quickbindStyle.resolve(),
            noPwdKeepDialogOptimization.key to noPwdKeepDialogOptimization.resolve(),
            abOcrIdCard.key to abOcrIdCard.resolve(),
            abBindcardBizAuth.key to abBindcardBizAuth.resolve(),
            abBindcardIdentity.key to abBindcardIdentity.resolve(),
            abBioAndNopwdOpen.key to abBioAndNopwdOpen.resolve(),
            abBioAndNopwdClose.key to abBioAndNopwdClose.resolve(),
            abBioAndNopwdRetain.key to abBioAndNopwdRetain.resolve(),
            abBindcardFaceRecog.key to abBindcardFaceRecog.resolve(),
            abCommonCloseNopwdSafety.key to abCommonCloseNopwdSafety.resolve(),
            abBindcardRequestCombine.key to abBindcardRequestCombine.resolve(),
        )

}
