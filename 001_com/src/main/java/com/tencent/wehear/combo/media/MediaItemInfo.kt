/*
 * Parcelable description of one viewer item, carried in the intent's list extra. It has value
 * equality over all six fields, and its parcel format is six fields in fixed order.
 */
package com.tencent.wehear.combo.media

import android.os.Parcel
import android.os.Parcelable

/**
 * url is the only mutable field and takes part in equals and hashCode, so changing it after the
 * object is placed in a hashed collection breaks lookups.
 */
class MediaItemInfo(var url: String,
                    val thumb: String,
                    val mediaType: Int,
                    val showOperations: Boolean = false,
                    val negativeText: String = "取消",
                    val positiveText: String = "更换"): Parcelable {

    /**
     * Checks the same six fields that hashCode combines, so equal objects always produce equal
     * hashes.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is MediaItemInfo
                && url == other.url
                && thumb == other.thumb
                && mediaType == other.mediaType
                && showOperations == other.showOperations
                && positiveText == other.positiveText
                && negativeText == other.negativeText
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + thumb.hashCode()
        // The Int is added as is, with no hashing, e.g. a result of 5 with mediaType 2 gives
        // 31*5+2 = 157.
        result = 31 * result + mediaType
        result = 31 * result + showOperations.hashCode()
        result = 31 * result + negativeText.hashCode()
        result = 31 * result + positiveText.hashCode()
        return result
    }

    /**
     * The write order must match the read order in createFromParcel exactly; showOperations
     * travels as a byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(thumb)
        parcel.writeInt(mediaType)
        parcel.writeByte(if (showOperations) 1 else 0)
        parcel.writeString(negativeText)
        parcel.writeString(positiveText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaItemInfo> {
        override fun createFromParcel(parcel: Parcel): MediaItemInfo {
            // A null read becomes an empty string rather than the constructor's default texts, and
            // any nonzero byte reads back as true.
            return MediaItemInfo(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readByte() != 0.toByte(),
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<MediaItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
