/*
 * Holds the track a playlist last reached, with its update time, type and version, and moves it
 * through a Parcel. id is derived from playListId on construction but restored from the stored
 * value when unparcelled.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 播放队列播放记录
 */
class PlayListRecord(
    val playListId: String,
    val trackId: String,
    // 更新时间
    var updateTime: Long,
    // 类型
    var playListType: String,
    // 版本
    var version: Long
): Parcelable {

    /**
     * Computed by generateId from playListId only. It is a var so the Parcel constructor can
     * replace it with the written value.
     */
    var id: Long = generateId(playListId)

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong()
    ) {
        // writeToParcel writes id last, so it is read after the five constructor fields. Reading
        // it earlier would shift every value.
        id = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playListId)
        parcel.writeString(trackId)
        parcel.writeLong(updateTime)
        parcel.writeString(playListType)
        parcel.writeLong(version)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PlayListRecord(playListId=$playListId, trackId=$trackId, updateTime=$updateTime, id=$id, playListType=$playListType, version=$version)"
    }

    companion object CREATOR : Parcelable.Creator<PlayListRecord> {
        override fun createFromParcel(parcel: Parcel): PlayListRecord {
            return PlayListRecord(parcel)
        }

        override fun newArray(size: Int): Array<PlayListRecord?> {
            return arrayOfNulls(size)
        }
    }
}
