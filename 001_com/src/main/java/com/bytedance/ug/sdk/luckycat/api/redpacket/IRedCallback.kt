package com.bytedance.ug.sdk.luckycat.api.redpacket

/** Follows one red-packet flow, dialog by dialog, to its end. */
interface IRedCallback {
    fun onShow(type: DialogType)

    fun onDismiss(type: DialogType)

    fun onCloseClick(type: DialogType)

    fun onOpenClick()

    fun onClick(type: DialogType, action: String)

    fun onEnd(status: EndStatus)
}
