/*
 * Holds a start and end time in milliseconds as a Parcelable, written and read back as two longs.
 */
package com.tencent.wehear.audio.domain

import android.os.Parcel
import android.os.Parcelable

class AudioContentMsRange(
    val startMs: Long,
    val endMs: Long
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(this.startMs)
		dest.writeLong(this.endMs)
	}

	class AudioContentMsRangeCreator : Parcelable.Creator<AudioContentMsRange> {
		/**
		 * Reads must follow the write order in writeToParcel, startMs then endMs, or the two
		 * values swap.
		 */
		override fun createFromParcel(source: Parcel): AudioContentMsRange = AudioContentMsRange(
			startMs = source.readLong(),
			endMs = source.readLong()
		)

		override fun newArray(size: Int): Array<AudioContentMsRange?> = arrayOfNulls(size)

	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<AudioContentMsRange> = AudioContentMsRangeCreator()
	}
}
