/*
 * Carries an album's display, payment, completion and subscription details as an immutable value
 * that can be passed between Android components through a Parcel. writeToParcel flattens the
 * fifteen properties in declaration order, and the Parcel constructor reads them back in that same
 * order when CREATOR rebuilds an instance.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

data class AlbumForAudio(
    val albumId: String,
    val albumName: String,
    val albumCover: String,
    val coverBox: String,
    val authorName: String,
    val off: Int,
    val paid: Boolean,
    val finish: Int,
    val resourceType: Int,
    val updateTime: Long,
    val isSubscribed: Boolean,
    val majorCategoryType: Int,
    val profileOrder: Int,
    val payType: Int,
    val offListen: Boolean
) : Parcelable {
    /**
     * Each write here is matched by a read at the same position in the Parcel constructor, so
     * adding, removing or reordering a value on one side alone shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(albumId)
            writeString(albumName)
            writeString(albumCover)
            writeString(coverBox)
            writeString(authorName)
            writeInt(off)
            // Booleans go out as a byte, 1 for true and 0 for false, and come back as true for any
            // nonzero byte.
            writeByte(if (paid) 1 else 0)
            writeInt(finish)
            writeInt(resourceType)
            writeLong(updateTime)
            writeByte(if (isSubscribed) 1 else 0)
            writeInt(majorCategoryType)
            writeInt(profileOrder)
            writeInt(payType)
            writeByte(if (offListen) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumForAudio> {
        override fun createFromParcel(parcel: Parcel): AlbumForAudio {
            return AlbumForAudio(parcel)
        }

        override fun newArray(size: Int): Array<AlbumForAudio?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each !! read throws if its string slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
    )
}
