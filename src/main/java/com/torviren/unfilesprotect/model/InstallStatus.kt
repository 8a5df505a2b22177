/*
 * Bundles a ConnectionInfo and an AppsFlyerEvent into one Parcelable by writing each nested
 * object's fields back to back in the same parcel.
 */
package com.torviren.unfilesprotect.model

import android.os.Parcel
import android.os.Parcelable

class InstallStatus(var connectionInfo: ConnectionInfo = ConnectionInfo(),
                    var appsFlyerEvent: AppsFlyerEvent = AppsFlyerEvent()) : Parcelable {

    /**
     * Must read ConnectionInfo first and then AppsFlyerEvent, matching writeToParcel, because the
     * parcel holds no markers between the two.
     */
    private constructor(parcel: Parcel) : this(
            ConnectionInfo.CREATOR.createFromParcel(parcel),
            AppsFlyerEvent.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        connectionInfo.writeToParcel(parcel, 0)
        appsFlyerEvent.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstallStatus> {
        override fun createFromParcel(parcel: Parcel): InstallStatus {
            return InstallStatus(parcel)
        }

        override fun newArray(size: Int): Array<InstallStatus?> {
            return arrayOfNulls(size)
        }
    }
}
