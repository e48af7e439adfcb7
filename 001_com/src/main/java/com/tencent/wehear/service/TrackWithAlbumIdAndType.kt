/*
 * Carries a track id, album id and type through an Android Parcel: writeToParcel writes them in
 * that order, and CREATOR reads them back in the same order.
 */
package com.tencent.wehear.service

import android.os.Parcel
import android.os.Parcelable

class TrackWithAlbumIdAndType(val trackId: String, val albumId: String, val type: Int) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TrackWithAlbumIdAndType> {

        override fun createFromParcel(parcel: Parcel): TrackWithAlbumIdAndType {
            // Throws if either string was written as null, and must read in the order
            // writeToParcel writes.
            return TrackWithAlbumIdAndType(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<TrackWithAlbumIdAndType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.trackId)
        parcel.writeString(this.albumId)
        parcel.writeInt(this.type)
    }
}
