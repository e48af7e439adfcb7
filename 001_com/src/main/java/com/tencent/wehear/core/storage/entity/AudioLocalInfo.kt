/*
 * Parcelable record of a locally stored audio file for one track: album, path, model, whether it
 * was generated locally, and a playback offset. Its id is computed from trackId, model and the
 * local flag through the shared generateId hash. The parcel constructor and writeToParcel use the
 * same field order, with id last.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

class AudioLocalInfo(
    val trackId: Long,
    val albumId: Long,
    val filePath: String,
    val model: String,
    val localGenerated: Boolean,
    var currentOffset: Long
) : Parcelable {
    /**
     * Derived at construction, so two instances with equal trackId, model and localGenerated get
     * the same id; for example, (5, "m", true) hashes the string "5_m_1".
     */
    var id: Long = idFrom(trackId, model, localGenerated)

    /**
     * The non-null assertions throw if the parcel holds a null string where filePath or model
     * should be.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readLong()
    ) {
        // Replaces the id computed by the initializer with the value that was written, so an id
        // changed after construction survives the round trip.
        id = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(trackId)
        parcel.writeLong(albumId)
        parcel.writeString(filePath)
        parcel.writeString(model)
        parcel.writeByte(if (localGenerated) 1.toByte() else 0.toByte())
        parcel.writeLong(currentOffset)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioLocalInfo> = object : Parcelable.Creator<AudioLocalInfo> {
            override fun createFromParcel(parcel: Parcel): AudioLocalInfo {
                return AudioLocalInfo(parcel)
            }

            override fun newArray(size: Int): Array<AudioLocalInfo?> {
                return arrayOfNulls(size)
            }
        }

        fun idFrom(trackId: Long, model: String, localGenerated: Boolean): Long {
            // The boolean becomes "1" or "0", so the flag changes the hashed string and gives a
            // different id.
            return generateId(trackId.toString(), model, if (localGenerated) "1" else "0")
        }
    }
}
