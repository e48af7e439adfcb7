/*
 * Describes one stored TTS audio bag for an audio info: byte offset, size, duration, format,
 * optional time and text alignments and an offline flag, all Parcelable. id comes from idFrom on
 * construction. Unparcelling reads the fields in writeToParcel's order, then restores the written
 * id.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

class TTSBagLocalInfo(
    val audioInfoId: Long,
    val bagId: Long,
    val offset: Long,
    val size: Long,
    var duration: Long,
    val audioFormat: String,
    val timeAlignments: List<Long>? = null,
    val textAlignments: List<Long>? = null,
    val isOffline: Boolean = false
) : Parcelable {
    var id: Long = idFrom(audioInfoId, bagId)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TTSBagLocalInfo> =
            object : Parcelable.Creator<TTSBagLocalInfo> {
                override fun createFromParcel(source: Parcel): TTSBagLocalInfo = TTSBagLocalInfo(source)

                override fun newArray(size: Int): Array<TTSBagLocalInfo?> = arrayOfNulls(size)
            }

        // Converts both numeric ids to decimal strings before calling generateId, so callers get
        // the same id the constructor assigns without building an object.
        fun idFrom(audioInfoId: Long, bagId: Long) = generateId(audioInfoId.toString(), bagId.toString())
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(audioInfoId)
        writeLong(bagId)
        writeLong(offset)
        writeLong(size)
        writeLong(duration)
        writeString(audioFormat)
        // A null list is written as a null array, which createLongArray reads back as null, so
        // absent alignments stay distinct from empty ones.
        writeLongArray(timeAlignments?.toLongArray())
        writeLongArray(textAlignments?.toLongArray())
        writeByte((if (isOffline) 1 else 0).toByte())
        writeLong(id)
    }

    constructor(source: Parcel) : this(
        audioInfoId = source.readLong(),
        bagId = source.readLong(),
        offset = source.readLong(),
        size = source.readLong(),
        duration = source.readLong(),
        audioFormat = source.readString()!!,
        timeAlignments = source.createLongArray()?.toList(),
        textAlignments = source.createLongArray()?.toList(),
        isOffline = (source.readByte().toInt() != 0)
    ) {
        id = source.readLong()
    }
}
