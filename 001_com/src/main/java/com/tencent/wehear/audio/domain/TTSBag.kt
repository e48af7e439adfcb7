/*
 * Carries a position in milliseconds, track and bag ids, a content string and a start/end index
 * pair, parcelled field by field in declaration order.
 */
package com.tencent.wehear.audio.domain

import android.os.Parcel
import android.os.Parcelable

class TTSBag(
    val positionMs: Long,
    val trackId: String,
    val bagId: String,
    val content: String,
    val startIndex: Int,
    val endIndex: Int
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(this.positionMs)
		dest.writeString(this.trackId)
		dest.writeString(this.bagId)
		dest.writeString(this.content)
		dest.writeInt(this.startIndex)
		dest.writeInt(this.endIndex)
	}

	class TTSBagCreator : Parcelable.Creator<TTSBag> {
		/**
		 * Fields are read back in the order writeToParcel writes them; a null string read from the
		 * parcel throws at its !!.
		 */
		override fun createFromParcel(source: Parcel): TTSBag = TTSBag(
			positionMs = source.readLong(),
			trackId = source.readString()!!,
			bagId = source.readString()!!,
			content = source.readString()!!,
			startIndex = source.readInt(),
			endIndex = source.readInt(),
		)

		override fun newArray(size: Int): Array<TTSBag?> = arrayOfNulls(size)

	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<TTSBag> = TTSBagCreator()
	}
}
