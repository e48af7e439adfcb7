/*
 * Stores one row of table track_sttposinfo, pairing a time span (msStart to msEnd) with a position
 * span (posStart to posEnd) for a track, plus a model string. As a Parcelable it can be written to
 * and rebuilt from a Parcel, including the database id.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "track_sttposinfo")
class TrackSTTPosInfo(
    val trackId: Long,
    val msStart: Long,
    val msEnd: Long,
    val posStart: Long,
    val posEnd: Long,
    val model: String
) : Parcelable {

    /**
     * Zero means the row has not been stored yet, and Room assigns the generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L

    /**
     * Reads fields in exactly the order writeToParcel writes them, with id last. Changing one side
     * without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!
    ) {
        id = parcel.readLong()
    }

    /**
     * Only the four span values are compared, so trackId, model and id have no effect on equality.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is TrackSTTPosInfo
                    && posStart == other.posStart
                    && posEnd == other.posEnd
                    && msStart == other.msStart
                    && msEnd == other.msEnd

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(trackId)
            writeLong(msStart)
            writeLong(msEnd)
            writeLong(posStart)
            writeLong(posEnd)
            writeString(model)
            writeLong(id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackSTTPosInfo> {
        override fun createFromParcel(parcel: Parcel): TrackSTTPosInfo {
            return TrackSTTPosInfo(parcel)
        }

        override fun newArray(size: Int): Array<TrackSTTPosInfo?> {
            return arrayOfNulls(size)
        }
    }

}
