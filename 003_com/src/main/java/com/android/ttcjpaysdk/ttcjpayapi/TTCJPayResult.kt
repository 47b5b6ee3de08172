/*
 * Carries a cashier run's result code and info map across a Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same order: the code, then the map size, then each key
 * and value in turn.
 */
package com.android.ttcjpaysdk.ttcjpayapi

import android.os.Parcel
import android.os.Parcelable

/**
 * The end of one cashier run: its result code (0 paid, 104 cancelled, 110 processing, ...) and
 * the extra info the cashier hands back (order no, toast text, ...).
 */
class TTCJPayResult() : Parcelable {
    var code: Int = -1
    var callBackInfo: Map<String, String>? = null

    constructor(code: Int, callBackInfo: Map<String, String>?) : this() {
        this.code = code
        this.callBackInfo = callBackInfo
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        val info = callBackInfo
        // -1 marks a null map, so it is read back as null. An empty map writes 0 and comes back as
        // an empty map, not null.
        if (info == null) {
            dest.writeInt(-1)
        } else {
            dest.writeInt(info.size)
            for ((k, v) in info) {
                dest.writeString(k)
                dest.writeString(v)
            }
        }
    }

    override fun toString(): String = "TTCJPayResult(code=$code, callBackInfo=$callBackInfo)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TTCJPayResult> = object : Parcelable.Creator<TTCJPayResult> {
            override fun createFromParcel(source: Parcel): TTCJPayResult {
                val code = source.readInt()
                val size = source.readInt()
                var info: Map<String, String>? = null
                if (size >= 0) {
                    val map = LinkedHashMap<String, String>()
                    for (i in 0 until size) {
                        // Entries come back in written order in a LinkedHashMap, and a null string
                        // read back becomes empty. For example, {"a":"b"} is written as 1, "a",
                        // "b" and rebuilt as the same map.
                        map[source.readString() ?: ""] = source.readString() ?: ""
                    }
                    info = map
                }
                return TTCJPayResult(code, info)
            }

            override fun newArray(size: Int): Array<TTCJPayResult?> = arrayOfNulls(size)
        }
    }
}
