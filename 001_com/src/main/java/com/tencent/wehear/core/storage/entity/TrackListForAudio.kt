/*
 * Parcels three string lists, written and read back in the fixed order list, paidList, albumList,
 * through CREATOR.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable

data class TrackListForAudio(
    val list: List<String>,
    val paidList: List<String>,
    val albumList: List<String>,
) : Parcelable {
    /**
     * A null list read from the parcel becomes an empty list, so the properties are never null
     * after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList() ?: emptyList(),
        parcel.createStringArrayList() ?: emptyList(),
        parcel.createStringArrayList() ?: emptyList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(list)
        parcel.writeStringList(paidList)
        parcel.writeStringList(albumList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackListForAudio> {
        override fun createFromParcel(parcel: Parcel): TrackListForAudio {
            return TrackListForAudio(parcel)
        }

        override fun newArray(size: Int): Array<TrackListForAudio?> {
            return arrayOfNulls(size)
        }
    }
}
