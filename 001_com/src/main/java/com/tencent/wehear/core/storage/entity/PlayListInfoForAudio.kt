/*
 * Carries a playlist's type, id, name, author, cover, paid flag and version as an immutable value
 * that Android can pass through a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

data class PlayListInfoForAudio(
    val type: String,
    val id: String,
    val name: String,
    val authorVid: Long,
    val cover: String,
    val paid: Boolean,
    val version: Long
): Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The !! makes a null string
     * in the parcel throw, and paid is true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeLong(authorVid)
        parcel.writeString(cover)
        parcel.writeByte(if (paid) 1 else 0)
        parcel.writeLong(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayListInfoForAudio> {
        override fun createFromParcel(parcel: Parcel): PlayListInfoForAudio {
            return PlayListInfoForAudio(parcel)
        }

        override fun newArray(size: Int): Array<PlayListInfoForAudio?> {
            return arrayOfNulls(size)
        }
    }
}
