/*
 * Describes one file for display (name, path, icon, MIME type, the File itself and its size) and
 * parcels it field by field.
 */
package com.torviren.unfilesprotect.model

import android.os.Parcel
import android.os.Parcelable
import java.io.File

class UserFile(var name: String = "",
               var path: String = "",
               var icon: FileIcon = FileIcon.FILE,
               var mimeType: String = "",
               var file: File? = null,
               var size: Long = 0) : Parcelable {

    /**
     * Reads in exactly the write order; the icon comes back by enum name, and the File travels
     * through Java serialization, so a null file stays null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            FileIcon.valueOf(parcel.readString()),
            parcel.readString(),
            parcel.readSerializable() as File?,
            parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        // Storing the enum name rather than its ordinal ties reading to FileIcon names, not to
        // their declaration order.
        parcel.writeString(icon.name)
        parcel.writeString(mimeType)
        parcel.writeSerializable(file)
        parcel.writeLong(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserFile> {
        override fun createFromParcel(parcel: Parcel): UserFile {
            return UserFile(parcel)
        }

        override fun newArray(size: Int): Array<UserFile?> {
            return arrayOfNulls(size)
        }
    }
}
