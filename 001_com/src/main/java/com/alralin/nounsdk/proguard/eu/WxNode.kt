/*
 * Describes one numbered reward entry with its type, amount and text, written to a parcel field by
 * field in constructor order.
 */
package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import android.os.Parcel

data class WxNode(
        val no : Int,
        val rewardType : String,
        val rewardAmount : Int,
        val desc : String
):Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(no)
        dest.writeString(rewardType)
        dest.writeInt(rewardAmount)
        dest.writeString(desc)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WxNode> {
        /**
         * A null string read from the parcel becomes an empty string, so the non-null fields stay
         * non-null.
         */
        override fun createFromParcel(source: Parcel): WxNode =
            WxNode(source.readInt(), source.readString() ?: "", source.readInt(), source.readString() ?: "")

        override fun newArray(size: Int): Array<WxNode?> = arrayOfNulls(size)
    }
}
