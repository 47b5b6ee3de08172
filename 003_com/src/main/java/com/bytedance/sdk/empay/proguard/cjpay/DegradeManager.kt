/*
 * Decides whether a payment flow should fall back to its H5 page for a given merchant.
 * resolveDegrade reads the cjpay_degrade setting and parses it from a JSON array of per-merchant
 * entries into a CJPayDegradeBean. Depending on which flow key is asked about, it then finds a
 * matching entry by merchant id and copies that entry's ids and flag into a DegradeResultBean. The
 * public key getters return the same literals used in the comparisons, so callers pass one of them
 * as the key.
 */
package com.bytedance.sdk.empay.proguard.cjpay

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.settings.bean.CJPayDegradeBean
import com.android.ttcjpaysdk.base.settings.bean.DegradeResultBean
import org.json.JSONArray
import org.json.JSONObject

object DegradeManager {
    /**
     * Overwritten on every resolveDegrade call with the freshly parsed setting and never read
     * before parsing, so nothing is cached between calls.
     */
    private var degradeBean: CJPayDegradeBean? = null
    private const val payUseH5Key = "is_pay_use_h5"
    private const val bdpayUseH5Key = "is_bdpay_use_h5"
    private const val balanceWithdrawUseH5Key = "is_balance_withdraw_use_h5"
    private const val cardListUseH5Key = "is_card_list_use_h5"
    private const val balanceRechargeUseH5Key = "is_balance_recharge_use_h5"

    /**
     * Each getter returns the same string as its private constant above, so a key taken from them
     * matches in resolveDegrade.
     */
    fun getPayUseH5Key(): String {
        return "is_pay_use_h5"
    }

    fun getBdpayUseH5Key(): String {
        return "is_bdpay_use_h5"
    }

    fun getBalanceWithdrawUseH5Key(): String {
        return "is_balance_withdraw_use_h5"
    }

    fun getCardListUseH5Key(): String {
        return "is_card_list_use_h5"
    }

    fun getBalanceRechargeUseH5Key(): String {
        return "is_balance_recharge_use_h5"
    }

    /**
     * Returns a default DegradeResultBean when the setting is missing or unparsable, the key is
     * unknown, or no entry matches. The pay flow compares merchantId with cjpay_merchant_id; the
     * other four flows compare it with bdpay_merchant_id.
     */
    fun resolveDegrade(
        appId: String?, merchantId: String?, key: String?
    ): DegradeResultBean {
        val resultBean = DegradeResultBean()
        val degradeSetting: String? =
            CJPaySettingsManager.getInstance().getSetting("cjpay_degrade")
        try {
            if (degradeSetting == null) {
                return resultBean
            }
            // The setting holds a bare array, so it is wrapped as an object under degrade_infos to
            // let the parser map it onto the bean's field.
            val infos = JSONArray(degradeSetting)
            val jsonObject = JSONObject()
            jsonObject.put("degrade_infos", infos)
            degradeBean = CJPayJsonParser.fromJson(
                jsonObject,
                CJPayDegradeBean::class.java
            )
            if (degradeBean == null) {
                return resultBean
            }
            // The five keys are distinct, so at most one of these independent if blocks runs for a
            // call.
            if (TextUtils.equals(
                    key,
                    payUseH5Key
                )
            ) {
                for (degradeInfoBean in degradeBean!!.degrade_infos) {
                    if (TextUtils.equals(
                            merchantId,
                            degradeInfoBean.cjpay_merchant_id
                        )
                    ) {
                        // The pay flow returns on the first merchant match and reports that
                        // entry's cjpay ids and pay flag, even when the flag is false.
                        resultBean.merchantId = degradeInfoBean.cjpay_merchant_id
                        resultBean.appId = degradeInfoBean.cjpay_app_id
                        resultBean.isNeedDegrade = degradeInfoBean.is_pay_use_h5
                        return resultBean
                    }
                }
            }
            if (TextUtils.equals(
                    key,
                    cardListUseH5Key
                )
            ) {
                for (degradeInfoBean in degradeBean!!.degrade_infos) {
                    if (TextUtils.equals(
                            merchantId,
                            degradeInfoBean.bdpay_merchant_id
                        )
                    ) {
                        // The card list flow echoes the caller's merchantId and appId instead of
                        // the entry's ids, and returns on the first match whatever its flag.
                        resultBean.merchantId = merchantId
                        resultBean.appId = appId
                        resultBean.isNeedDegrade = degradeInfoBean.is_card_list_use_h5
                        return resultBean
                    }
                }
            }
            if (TextUtils.equals(
                    key,
                    balanceWithdrawUseH5Key
                )
            ) {
                // Withdrawal only accepts an entry whose flag is set, and otherwise keeps
                // searching. For example, with entries A (bdpay m1, flag false) and B (bdpay m1,
                // flag true), the result carries B's cjpay ids and isNeedDegrade true.
                for (degradeInfoBean in degradeBean!!.degrade_infos) {
                    if (TextUtils.equals(
                            merchantId,
                            degradeInfoBean.bdpay_merchant_id
                        )
                        && degradeInfoBean.is_balance_withdraw_use_h5
                    ) {
                        resultBean.merchantId = degradeInfoBean.cjpay_merchant_id
                        resultBean.appId = degradeInfoBean.cjpay_app_id
                        resultBean.isNeedDegrade = degradeInfoBean.is_balance_withdraw_use_h5
                        return resultBean
                    }
                }
            }
            if (TextUtils.equals(
                    key,
                    balanceRechargeUseH5Key
                )
            ) {
                // Same rule as withdrawal, using the recharge flag.
                for (degradeInfoBean in degradeBean!!.degrade_infos) {
                    if (TextUtils.equals(
                            merchantId,
                            degradeInfoBean.bdpay_merchant_id
                        )
                        && degradeInfoBean.is_balance_recharge_use_h5
                    ) {
                        resultBean.merchantId = degradeInfoBean.cjpay_merchant_id
                        resultBean.appId = degradeInfoBean.cjpay_app_id
                        resultBean.isNeedDegrade = degradeInfoBean.is_balance_recharge_use_h5
                        return resultBean
                    }
                }
            }
            if (TextUtils.equals(
                    key,
                    bdpayUseH5Key
                )
            ) {
                for (degradeInfoBean in degradeBean!!.degrade_infos) {
                    if (TextUtils.equals(
                            merchantId,
                            degradeInfoBean.bdpay_merchant_id
                        )
                    ) {
                        // The bdpay flow reports the entry's own bdpay ids and flag on the first
                        // merchant match.
                        resultBean.merchantId = degradeInfoBean.bdpay_merchant_id
                        resultBean.appId = degradeInfoBean.bdpay_app_id
                        resultBean.isNeedDegrade = degradeInfoBean.is_bdpay_use_h5
                        return resultBean
                    }
                }
            }
        } catch (e: Exception) {
            // A setting that is not a valid JSON array lands here, and the default result is
            // returned.
            e.printStackTrace()
        }
        return resultBean
    }
}
