/*
 * Describes a folder for display, with an icon resource, a background resource, a size and the
 * UserFile entries it holds. The whole folder, including its file list, is parcelled as one
 * record.
 */
package com.torviren.unfilesprotect.model

import android.os.Parcel
import android.os.Parcelable
import com.torviren.unfilesprotect.R
import java.io.File

class UserFolder(var name: String = "",
                 var path: String = "",
                 var file: File? = null,
                 var iconId: Int = R.drawable.ic_placeholder,
                 var backgroundId: Int = R.color.colorAccentAlpha,
                 var size: Long = 0,
                 var files: MutableList<UserFile> = mutableListOf()) : Parcelable {

    /**
     * Fields are read in write order. The file list is restored by reading its count and then that
     * many UserFile records, so a count of 0 gives the empty range 1..0 and an empty list.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as File?,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            arrayListOf<UserFile>().apply {
                (1..parcel.readInt()).forEach {
                    this.add(UserFile.CREATOR.createFromParcel(parcel))
                }
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeSerializable(file)
        parcel.writeInt(iconId)
        parcel.writeInt(backgroundId)
        parcel.writeLong(size)
        // The count is written before the files so the reader knows how many nested records
        // follow; each UserFile writes its own fields inline.
        parcel.writeInt(files.size)
        files.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserFolder> {
        override fun createFromParcel(parcel: Parcel): UserFolder {
            return UserFolder(parcel)
        }

        override fun newArray(size: Int): Array<UserFolder?> {
            return arrayOfNulls(size)
        }
    }
}
