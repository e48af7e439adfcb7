/*
 * A Parcelable pair of an album id and an integer type, for passing through intents or across
 * processes.
 */
package com.tencent.wehear.service

import android.os.Parcel
import android.os.Parcelable

class AlbumIdWithType(val albumId: String, val type: Int): Parcelable {

    companion object CREATOR : Parcelable.Creator<AlbumIdWithType> {
        override fun createFromParcel(parcel: Parcel): AlbumIdWithType {
            // Fields are read in the order writeToParcel writes them. A null string here throws
            // because of the non-null assertion.
            val albumId = parcel.readString()!!
            val type = parcel.readInt()
            return AlbumIdWithType(albumId, type)
        }

        override fun newArray(size: Int): Array<AlbumIdWithType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(albumId)
        parcel.writeInt(type)
    }

}
