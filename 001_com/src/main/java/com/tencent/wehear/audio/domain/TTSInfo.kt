/*
 * Pairs a file path with a list of TTSBag entries; the bags go into the parcel as a typed list,
 * each through its own writeToParcel.
 */
package com.tencent.wehear.audio.domain

import android.os.Parcel
import android.os.Parcelable

class TTSInfo(val filePath: String, val bags: List<TTSBag>): Parcelable {
	/**
	 * Rebuilds the list with TTSBag.CREATOR; a null string or list throws at the !!.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.createTypedArrayList(TTSBag.CREATOR)!!
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(filePath)
		parcel.writeTypedList(bags)
	}

	override fun describeContents(): Int {
		return 0
	}

	class TTSInfoCreator : Parcelable.Creator<TTSInfo> {
		override fun createFromParcel(parcel: Parcel): TTSInfo {
			return TTSInfo(parcel)
		}

		override fun newArray(size: Int): Array<TTSInfo?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR = TTSInfoCreator()
	}
}
