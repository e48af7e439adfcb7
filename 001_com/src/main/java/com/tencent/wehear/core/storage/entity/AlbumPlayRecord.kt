/*
 * Records playback progress for one track, keyed by trackId, both as a Room row and as a
 * Parcelable. The Parcel constructor reads the ten constructor values in the order writeToParcel
 * writes them, then reads id last, so the two methods must change together.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class AlbumPlayRecord(
    @ColumnInfo(name = "albumId") val albumId: String,
    @PrimaryKey @ColumnInfo(name = "trackId") val trackId: String,
    @ColumnInfo(name = "duration") val duration: Long,
    @ColumnInfo(name = "elapsedTime") var elapsedTime: Long,
    @ColumnInfo(name = "updateTime") var updateTime: Long,
    @ColumnInfo(name = "rangStart") var rangStart: Int,
    @ColumnInfo(name = "rangeEnd") var rangeEnd: Int,
    @ColumnInfo(name = "type") val type: Long = -1L,
    @ColumnInfo(name = "playEnd") var playEnd: Boolean,
    @ColumnInfo("datasource") var datasource: String,
): Parcelable {
    /**
     * Delegating to the primary constructor first runs the id initializer from trackId; the body
     * then overwrites id with the value that was written, so a record rebuilt from a Parcel keeps
     * the id it was sent with.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    ) {
        id = parcel.readLong()
    }

    /**
     * id作为辅助索引，并且不需要传入，在初始化的时候根据trackId自动生成
     * */
    @ColumnInfo(name = "id", index = true)
    var id = generateId(trackId)

    override fun toString(): String {
        return "AlbumPlayRecord(albumId='$albumId', trackId='$trackId', duration=$duration, elapsedTime=$elapsedTime, updateTime=$updateTime, rangStart=$rangStart, rangeEnd=$rangeEnd, type=$type, playEnd=$playEnd, datasource='$datasource', id=$id)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(albumId)
            writeString(trackId)
            writeLong(duration)
            writeLong(elapsedTime)
            writeLong(updateTime)
            writeInt(rangStart)
            writeInt(rangeEnd)
            writeLong(type)
            // playEnd goes out as byte 1 or 0 and comes back as true for any nonzero byte.
            writeByte(if(playEnd)1 else 0)
            writeString(datasource)
            writeLong(id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumPlayRecord> {
        override fun createFromParcel(parcel: Parcel): AlbumPlayRecord {
            return AlbumPlayRecord(parcel)
        }

        override fun newArray(size: Int): Array<AlbumPlayRecord?> {
            return arrayOfNulls(size)
        }
    }
}
