/*
 * Carries whether a connection exists and its ConnectionState, parcelled as an int flag followed
 * by the enum's name.
 */
package com.torviren.unfilesprotect.model

import android.os.Parcel
import android.os.Parcelable
import com.torviren.unfilesprotect.model.enums.ConnectionState

class ConnectionInfo(var isConnected: Boolean = false,
                     var connectionState : ConnectionState = ConnectionState.DISCONNECTED) : Parcelable {

    /**
     * Restores the state by name with valueOf, so a name that is not in ConnectionState makes
     * unparcelling throw; fields are read in the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            ConnectionState.valueOf(parcel.readString()))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isConnected) 1 else 0)
        parcel.writeString(connectionState.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectionInfo> {
        override fun createFromParcel(parcel: Parcel): ConnectionInfo {
            return ConnectionInfo(parcel)
        }

        override fun newArray(size: Int): Array<ConnectionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
