/*
 * Holds whether an install is organic plus one string field, and moves them through a Parcel as an
 * int flag followed by a string.
 */
package com.torviren.unfilesprotect.model

import android.os.Parcel
import android.os.Parcelable

class AppsFlyerEvent(var isOrganic: Boolean = true,
                     var afSub1: String = "") : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; any nonzero int means organic.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isOrganic) 1 else 0)
        parcel.writeString(afSub1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppsFlyerEvent> {
        override fun createFromParcel(parcel: Parcel): AppsFlyerEvent {
            return AppsFlyerEvent(parcel)
        }

        override fun newArray(size: Int): Array<AppsFlyerEvent?> {
            return arrayOfNulls(size)
        }
    }
}
