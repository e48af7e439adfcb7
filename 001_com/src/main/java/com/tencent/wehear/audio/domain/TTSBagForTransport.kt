/*
 * Leaner than TTSBag: only an id and a start/end index pair, parcelled as one string followed by
 * two ints.
 */
package com.tencent.wehear.audio.domain

import android.os.Parcel
import android.os.Parcelable

class TTSBagForTransport(
    val id: String,
    val startIndex: Int,
    val endIndex: Int,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(this.id)
		dest.writeInt(this.startIndex)
		dest.writeInt(this.endIndex)
	}

	class TTSBagForTransportCreator : Parcelable.Creator<TTSBagForTransport> {
		/**
		 * Any read order other than id, startIndex, endIndex would misassign the ints; a null id
		 * throws at the !!.
		 */
		override fun createFromParcel(source: Parcel): TTSBagForTransport = TTSBagForTransport(
			id = source.readString()!!,
			startIndex = source.readInt(),
			endIndex = source.readInt(),
		)

		override fun newArray(size: Int): Array<TTSBagForTransport?> = arrayOfNulls(size)

	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<TTSBagForTransport> = TTSBagForTransportCreator()
	}
}
