/*
 * Decides whether a retain dialog may appear for a trade, builds it, and forwards each button
 * press to the config's listener with a JSON of event fields. tryShowKeepDialog runs
 * canShowKeepDialog and then showKeepDialog, and both ask the config for getRetainType. Types 1
 * and 2 get a VoucherDialog whose texts come from buildDialogParams; any other type gets a
 * two-button CommonDialog with a default title. The check side reads stored retain info through
 * hasCachedRetain and clears it when found, and the show side writes a record through
 * saveRetainCache before the dialog appears. Event JSON is assembled by buildEventParams or
 * buildButtonEventParams, drawing on buildRetainMsgParams for new-style info and getActivityLabel
 * for old-style info.
 */
package com.bytedance.sdk.empay.proguard.keepdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.android.ttcjpaysdk.base.ui.data.RetainDialogSpHelper
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.ui.data.RetainMessageInfo
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog
import com.bytedance.sdk.empay.proguard.dialog.VoucherDialog
import com.bytedance.sdk.empay.proguard.util.dismissDialogSafely
import com.bytedance.sdk.empay.proguard.util.showDialogSafely
import com.alralin.empay.R
import org.json.JSONObject

/**
 * Shows the retain dialog for a trade and keeps a per-trade record, stored under the hashed
 * trade number.
 */
object KeepDialogManager {

    /**
     * Returns true once the checks pass, even though the show step only runs for an Activity;
     * canShowKeepDialog has already rejected any other context, so the cast below does not fail
     * here.
     */
    fun tryShowKeepDialog(
            context: Context?,
            cjPayKeepDialogConfig: CjPayKeepDialogConfig
    ): Boolean {
        val config = cjPayKeepDialogConfig
        // The check has a side effect: when a record exists for tradeNo it calls clearRetainInfo,
        // so a separate earlier canShowKeepDialog call can change what this call decides.
        if (!canShowKeepDialog(context, config)) {
            return false
        }

        (context as? Activity)?.let {
            // getRetainType is evaluated a second time here, so an override must return the same
            // type on both calls, or the shown dialog will not match the checked type.
            showKeepDialog(it, config.getRetainType(), config)
        }
        return true
    }

    fun canShowKeepDialog(
            context: Context?,
            cjPayKeepDialogConfig: CjPayKeepDialogConfig
    ): Boolean {
        val activity = context as? Activity
        val type = cjPayKeepDialogConfig.getRetainType()
        // The base getRetainType returns only 0, 1 or 2; an override can return -1 to block the
        // dialog outright.
        if (activity == null || type == -1) {
            return false
        }

        // Type 0 skips the show_retain_window check, so the plain dialog can appear even when
        // retainInfo is null; types 1 and 2 require retainInfo with show_retain_window set.
        if (type != 0) {
            val info = cjPayKeepDialogConfig.retainInfo
            if (info == null || !info.show_retain_window) {
                return false
            }
        }

        // Not shown when the config rejects the type or the dialog was already shown for tradeNo.
        // If isValidDialogType is false, the || short-circuits, so the cache is not checked and
        // its record is not cleared.
        if (!cjPayKeepDialogConfig.isValidDialogType(type) ||
                        hasCachedRetain(cjPayKeepDialogConfig.tradeNo, true)
        ) {
            return false
        }
        return true
    }

    /**
     * When called directly, no checks run: it saves a record for tradeNo and shows the dialog for
     * whatever type it receives.
     */
    fun showKeepDialog(
            activity: Activity,
            type: Int,
            cjPayKeepDialogConfig: CjPayKeepDialogConfig
    ) {
        // Declared before the when so the CommonDialog click listeners can capture it; it is
        // assigned after build() returns, so by the time a click arrives it holds the built
        // dialog.
        var dialog: Dialog? = null
        val info = cjPayKeepDialogConfig.retainInfo
        val dialogStyle = cjPayKeepDialogConfig.getDialogStyle()

        // Built once and shared by every listener below, so all events from this dialog carry the
        // same texts and flags.
        val params = buildDialogParams(activity, type, info, cjPayKeepDialogConfig)

        dialog =
                when (type) {
                    // content may be a message list or a string, depending on the style branch in
                    // buildDialogParams.
                    1, 2 -> {
                        VoucherDialog(activity, dialogStyle)
                                .setHeaderText(params.title)
                                .setButtonText(params.btnTxt)
                                .setVerifyText(params.anotherVerify)
                                .setContent(params.content)
                                .also { voucherDialog ->
                                    voucherDialog.listener =
                                            object : VoucherDialog.Listener {
                                                // Closing reports button_name 0 and an empty
                                                // button_verify.
                                                override fun onCloseClick() {
                                                    voucherDialog.dismissDialogSafely()
                                                    cjPayKeepDialogConfig.actionListener
                                                            .onCloseAction(
                                                                    params.hasVoucher,
                                                                    type,
                                                                    buildButtonEventParams(
                                                                            params.isDoubleButtonVisible,
                                                                            false,
                                                                            params.hasVoucher,
                                                                            info,
                                                                            type,
                                                                            params.btnTxt,
                                                                            params.anotherVerify,
                                                                            ""
                                                                    )
                                                            )
                                                }

                                                override fun onSingleButtonClick() {
                                                    voucherDialog.dismissDialogSafely()
                                                    // After a swap the main button shows the check-way
                                                    // title and reports onDirectAction with
                                                    // button_verify set to params.anotherVerify;
                                                    // unswapped it is the keep button and reports
                                                    // onKeepAction with an empty button_verify.
                                                    if (params.isExchangeDoubleBtn) {
                                                        cjPayKeepDialogConfig.actionListener
                                                                .onDirectAction(
                                                                        type,
                                                                        buildButtonEventParams(
                                                                                params.isDoubleButtonVisible,
                                                                                true,
                                                                                params.hasVoucher,
                                                                                info,
                                                                                type,
                                                                                params.btnTxt,
                                                                                params.anotherVerify,
                                                                                params.anotherVerify
                                                                        )
                                                                )
                                                    } else {
                                                        cjPayKeepDialogConfig.actionListener
                                                                .onKeepAction(
                                                                        params.hasVoucher,
                                                                        type,
                                                                        buildButtonEventParams(
                                                                                params.isDoubleButtonVisible,
                                                                                true,
                                                                                params.hasVoucher,
                                                                                info,
                                                                                type,
                                                                                params.btnTxt,
                                                                                params.anotherVerify,
                                                                                ""
                                                                        )
                                                                )
                                                    }
                                                }

                                                override fun onAnotherVerifyClick() {
                                                    voucherDialog.dismissDialogSafely()
                                                    // The secondary button mirrors the main one: after a
                                                    // swap it shows the retain button text and reports
                                                    // onKeepAction; unswapped it shows the check-way
                                                    // title and reports onDirectAction.
                                                    if (params.isExchangeDoubleBtn) {
                                                        cjPayKeepDialogConfig.actionListener
                                                                .onKeepAction(
                                                                        params.hasVoucher,
                                                                        type,
                                                                        buildButtonEventParams(
                                                                                params.isDoubleButtonVisible,
                                                                                true,
                                                                                params.hasVoucher,
                                                                                info,
                                                                                type,
                                                                                params.btnTxt,
                                                                                params.anotherVerify,
                                                                                ""
                                                                        )
                                                                )
                                                    } else {
                                                        cjPayKeepDialogConfig.actionListener
                                                                .onDirectAction(
                                                                        type,
                                                                        buildButtonEventParams(
                                                                                params.isDoubleButtonVisible,
                                                                                true,
                                                                                params.hasVoucher,
                                                                                info,
                                                                                type,
                                                                                params.btnTxt,
                                                                                params.anotherVerify,
                                                                                params.anotherVerify
                                                                        )
                                                                )
                                                    }
                                                }
                                            }
                                }
                    }
                    else -> {
                        // Any type other than 1 or 2 lands here, always with params from
                        // buildDefaultDialogParams and fixed cancel and keep texts; cancel reports
                        // onCloseAction and confirm reports onKeepAction.
                        CommonDialog.Builder(activity, dialogStyle)
                                .setTitle(params.title)
                                .setTitleBold(true)
                                .setCancelText(
                                        activity.resources.getString(R.string.cj_pay_keep_window_cancel)
                                )
                                .setConfirmText(
                                        activity.resources.getString(R.string.cj_pay_keep_window_keep)
                                )
                                .setConfirmBold(true)
                                .setConfirmColor(
                                        ContextCompat.getColor(
                                                activity,
                                                R.color.cj_pay_color_black_161823
                                        )
                                )
                                .setCancelColor(
                                        ContextCompat.getColor(
                                                activity,
                                                R.color.cj_pay_color_gray_161823_opacity_50
                                        )
                                )
                                .setCancelClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(view: View?) {
                                                // dialog is read at click time, after the assignment
                                                // above has completed.
                                                dialog?.dismissDialogSafely()
                                                cjPayKeepDialogConfig.actionListener.onCloseAction(
                                                        params.hasVoucher,
                                                        type,
                                                        buildButtonEventParams(
                                                                params.isDoubleButtonVisible,
                                                                false,
                                                                params.hasVoucher,
                                                                info,
                                                                type,
                                                                params.btnTxt,
                                                                params.anotherVerify,
                                                                ""
                                                        )
                                                )
                                            }
                                        }
                                )
                                .setConfirmClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(view: View?) {
                                                dialog?.dismissDialogSafely()
                                                cjPayKeepDialogConfig.actionListener.onKeepAction(
                                                        params.hasVoucher,
                                                        type,
                                                        buildButtonEventParams(
                                                                params.isDoubleButtonVisible,
                                                                true,
                                                                params.hasVoucher,
                                                                info,
                                                                type,
                                                                params.btnTxt,
                                                                params.anotherVerify,
                                                                ""
                                                        )
                                                )
                                            }
                                        }
                                )
                                .build()
                    }
                }

        // The record is saved unconditionally, before the showing check below, under the type
        // passed in rather than one recomputed.
        saveRetainCache(cjPayKeepDialogConfig.tradeNo, type)

        // onCancelAction fires just before the dialog is shown, not on a button press; its JSON
        // comes from buildEventParams, so it has no button_name or button_verify. A dialog that is
        // already showing gets neither the callback nor a second show.
        dialog?.takeIf { !it.isShowing }?.let {
            cjPayKeepDialogConfig.actionListener.onCancelAction(
                    params.hasVoucher,
                    type,
                    buildEventParams(
                            params.isDoubleButtonVisible,
                            params.hasVoucher,
                            info,
                            type,
                            params.btnTxt,
                            params.anotherVerify
                    )
            )
            it.showDialogSafely(activity)
        }
    }

    private fun buildDialogParams(
            activity: Activity,
            type: Int,
            info: RetainInfo?,
            config: CjPayKeepDialogConfig
    ): KeepDialogParams {
        // A null info, like any type other than 1 or 2, falls back to the title-only default
        // params.
        if (info == null) {
            return buildDefaultDialogParams(config, activity)
        }

        return when (type) {
            1, 2 -> {
                var buttonText = info.retain_button_text
                var anotherVerify = info.choice_pwd_check_way_title
                val showChoicePwdCheckWay =
                        config.isChoicePwdCheckWayEnabled() && info.show_choice_pwd_check_way
                // A swap needs the check way to be shown. Example: show_choice_pwd_check_way false
                // with checkWaySwapped true leaves isSwapped false, so the texts stay in place and
                // isDoubleButtonVisible is false.
                val isSwapped = showChoicePwdCheckWay && config.isCheckWaySwapped()

                if (isSwapped) {
                    buttonText = info.choice_pwd_check_way_title
                    anotherVerify = info.retain_button_text
                }

                // Only the main button text gets a fallback; after a swap an empty check-way title
                // becomes the keep string, while anotherVerify may still be empty.
                if (buttonText.isEmpty()) {
                    buttonText = activity.getString(R.string.cj_pay_keep_window_keep)
                }

                val contentListMap =
                        mapOf(
                                1 to info.retain_msg_text_list,
                                2 to info.retain_msg_bonus_list
                        )
                val contentStringMap =
                        mapOf(
                                1 to info.retain_msg_text,
                                2 to info.retain_msg_bonus
                        )

                // Uses the same style condition as getRetainType, so content is the list or string
                // that getRetainType checked for that type. The ?: fallback only applies to keys
                // absent from the maps, which types 1 and 2 never are.
                val content =
                        if (info.isNewStyle && config.isNewStyleEnabled()) {
                            contentListMap[type] ?: ""
                        } else {
                            contentStringMap[type] ?: ""
                        }

                // Types 1 and 2 always report hasVoucher true, and the second button is visible
                // exactly when the check way is shown.
                KeepDialogParams(
                        title = info.title,
                        content = content,
                        btnTxt = buttonText,
                        anotherVerify = anotherVerify,
                        hasVoucher = true,
                        isDoubleButtonVisible = showChoicePwdCheckWay,
                        isExchangeDoubleBtn = isSwapped,
                )
            }
            else -> buildDefaultDialogParams(config, activity)
        }
    }

    private fun buildDefaultDialogParams(
            config: CjPayKeepDialogConfig,
            activity: Activity
    ): KeepDialogParams {
        // isDiscount decides both the title and hasVoucher. The other fields keep their defaults,
        // including isDoubleButtonVisible true, so events from the plain dialog still carry empty
        // main_verify and other_verify.
        val title =
                if (config.isDiscount()) {
                    activity.getString(R.string.cj_pay_keep_window_title_discount)
                } else {
                    activity.getString(R.string.cj_pay_keep_window_title_no_discount)
                }
        return KeepDialogParams(title = title, hasVoucher = config.isDiscount())
    }

    /**
     * Looks up the record under the hashed tradeNo; an empty hashed value counts as no
     * record. With clearCache, a found record is removed, so an immediate second call returns
     * false.
     */
    fun hasCachedRetain(tradeNo: String, clearCache: Boolean): Boolean {
        // An empty digest short-circuits, so the store is neither queried nor cleared.
        val realTradeNo = CryptoFacade.md5(tradeNo)
        // The clear runs inside also, after the lookup result is fixed, so the call still returns
        // true when a record was found; clearRetainInfo receives no trade number.
        return realTradeNo.isNotEmpty() && RetainDialogSpHelper.hasRetainInfo(realTradeNo).also {
            hasCachedRetain ->
            if (hasCachedRetain && clearCache) {
                RetainDialogSpHelper.clearRetainInfo()
            }
        }
    }

    private fun saveRetainCache(tradeNo: String, type: Int) {
        // type indexes the list from getRetainTypes(); an index outside it stores an empty string
        // instead of throwing. Example: type 5 against a three-entry list stores "".
        val reported = RetainDialogSpHelper.getRetainTypes().getOrElse(type) { "" }
        val realTradeNo = CryptoFacade.md5(tradeNo)
        // The page stored is always the entry at index 1 of getRetainPages(), whatever the type.
        RetainDialogSpHelper.saveRetainInfo(
                realTradeNo,
                RetainDialogSpHelper.getRetainPages()[1],
                reported
        )
    }

    private fun buildEventParams(
            showVerify: Boolean,
            isDiscount: Boolean,
            info: RetainInfo?,
            type: Int,
            mainVerify: String,
            otherVerify: String,
    ): JSONObject {
        // Writes is_discount as 0 or 1, then num, now and next for new-style info or
        // activity_label for old-style info, then both verify texts when showVerify. Exceptions
        // from put are caught and ignored, so the object may come back partly filled.
        val json = JSONObject()
        try {
            json.put("is_discount", if (isDiscount) 1 else 0)
            if (info != null) {
                // Only info.isNewStyle is tested here, not isNewStyleEnabled, so with the new
                // style disabled the dialog shows the string content while events still carry num,
                // now and next.
                if (info.isNewStyle) {
                    val msgParams = buildRetainMsgParams(info, type)
                    json.put("num", msgParams.optInt("num"))
                    json.put("now", msgParams.optString("now"))
                    json.put("next", msgParams.optString("next"))
                } else {
                    json.put("activity_label", getActivityLabel(info, type))
                }
            }

            if (showVerify) {
                json.put("main_verify", mainVerify)
                json.put("other_verify", otherVerify)
            }
        } catch (e: Exception) {
        }

        return json
    }

    private fun buildButtonEventParams(
            showVerify: Boolean,
            isKeepButton: Boolean,
            isDiscount: Boolean,
            info: RetainInfo?,
            type: Int,
            mainVerify: String,
            otherVerify: String,
            buttonVerify: String
    ): JSONObject {
        // Writes the same fields as buildEventParams plus button_name, and button_verify when
        // showVerify. button_name is 1 for the voucher main and secondary buttons and the plain
        // dialog's confirm, and 0 for close and cancel.
        val json = JSONObject()
        try {
            json.put("button_name", if (isKeepButton) 1 else 0)
            json.put("is_discount", if (isDiscount) 1 else 0)
            if (info != null) {
                if (info.isNewStyle) {
                    val msgParams = buildRetainMsgParams(info, type)
                    json.put("num", msgParams.optInt("num"))
                    json.put("now", msgParams.optString("now"))
                    json.put("next", msgParams.optString("next"))
                } else {
                    json.put("activity_label", getActivityLabel(info, type))
                }
            }

            if (showVerify) {
                json.put("main_verify", mainVerify)
                json.put("other_verify", otherVerify)
                json.put("button_verify", buttonVerify)
            }
        } catch (e: Exception) {
        }
        return json
    }

    /**
     * Reads only the list fields, whatever the config's style switch says.
     */
    private fun buildRetainMsgParams(info: RetainInfo?, type: Int): JSONObject {
        val json = JSONObject()
        try {
            // Types other than 1 and 2 give no list and an empty object, so callers' optInt yields
            // 0 and optString yields an empty string.
            val infoList: ArrayList<RetainMessageInfo>? =
                    when (type) {
                        1 -> info?.retain_msg_text_list
                        2 -> info?.retain_msg_bonus_list
                        else -> null
                    }
            infoList?.let { list ->
                json.put("num", list.size)
                // num counts every entry, including voucher types other than "1" and "2", which
                // write nothing else. A later entry of the same type overwrites an earlier one:
                // two "1" entries A/B then C/D leave now as C_D.
                for (i in list) {
                    when (i.voucher_type) {
                        "1" -> {
                            json.put("now", "${i.left_msg}_${i.right_msg}")
                        }
                        "2" -> {
                            json.put("next", "${i.left_msg}_${i.right_msg}")
                        }
                    }
                }
            }

        } catch (e: Exception) {
        }
        return json
    }

    /**
     * Returns the text between the first and last '$' of the type's old-style string. Example:
     * "ab$cd$ef" gives "cd". A single '$', no '$', a null info or another type gives an empty
     * string, and so does "a$$b", since the substring from 2 to 2 is empty.
     */
    private fun getActivityLabel(info: RetainInfo?, type: Int): String {
        val retainMsgText =
                when (type) {
                    1 -> info?.retain_msg_text
                    2 -> info?.retain_msg_bonus
                    else -> ""
                } ?: ""
        var activityLabel = ""
        if (retainMsgText.isNotEmpty()) {
            val labelP0 = retainMsgText.indexOf('$')
            val labelP1 = retainMsgText.lastIndexOf('$')
            if (labelP0 != -1 && labelP0 < labelP1) {
                activityLabel = retainMsgText.substring(labelP0 + 1, labelP1)
            }
        }

        return activityLabel
    }

    /**
     * content is typed Any because it holds a message list for new-style info and a string
     * otherwise. The defaults are what the plain dialog gets besides title and hasVoucher.
     */
    class KeepDialogParams(
            val title: String = "",
            val content: Any = "",
            val btnTxt: String = "",
            val anotherVerify: String = "",
            val hasVoucher: Boolean = true,
            val isDoubleButtonVisible: Boolean = true,
            val isExchangeDoubleBtn: Boolean = false
    )
}
