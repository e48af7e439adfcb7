/*
 * Carries an audio track's identity, length, recording timing and payment state across Android
 * Parcel boundaries. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them, and CREATOR hands that constructor to the platform. Adding or
 * reordering a field means changing both sides together.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

class TrackForAudio(
    val trackId: String,
    val albumId: String,
    val title: String,
    val type: Int,
    val duration: Long,
    val wordCount: Int,
    var recordElapsedTime: Long,
    var recordDuration: Long,
    var payType: Int,
    var isPaid: Boolean,
    var contentMsStart: Long = -1,
    var contentMsEnd: Long = -1
) : Parcelable {

    /**
     * The three leading strings use !!, so a parcel holding null for any of them throws
     * NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong()
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackId)
        parcel.writeString(albumId)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeLong(duration)
        parcel.writeInt(wordCount)
        parcel.writeLong(recordElapsedTime)
        parcel.writeLong(recordDuration)
        parcel.writeInt(payType)
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isPaid) 1 else 0)
        parcel.writeLong(contentMsStart)
        parcel.writeLong(contentMsEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackForAudio> {
        override fun createFromParcel(parcel: Parcel): TrackForAudio {
            return TrackForAudio(parcel)
        }

        override fun newArray(size: Int): Array<TrackForAudio?> {
            return arrayOfNulls(size)
        }
    }
}
