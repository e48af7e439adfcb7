/*
 * Counterpart of TTSInfo whose bags are TTSBagForTransport, so the parcel carries the path plus
 * only ids and index ranges.
 */
package com.tencent.wehear.audio.domain

import android.os.Parcel
import android.os.Parcelable

class TTSInfoForTransport(val filePath: String, val bags: List<TTSBagForTransport>): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(this.filePath)
		dest.writeTypedList(this.bags)
	}

	class TTSInfoForTransportCreator : Parcelable.Creator<TTSInfoForTransport> {
		override fun createFromParcel(source: Parcel): TTSInfoForTransport = TTSInfoForTransport(
			filePath = source.readString()!!,
			bags = source.createTypedArrayList(TTSBagForTransport.CREATOR)!!,
		)

		override fun newArray(size: Int): Array<TTSInfoForTransport?> = arrayOfNulls(size)

	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<TTSInfoForTransport> = TTSInfoForTransportCreator()
	}
}
