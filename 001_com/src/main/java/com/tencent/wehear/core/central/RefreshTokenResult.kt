/*
 * Carries the two flags accepted and remember across an Android Parcel, storing each one as a
 * single byte of 1 or 0.
 */
package com.tencent.wehear.core.central

import android.os.Parcel
import android.os.Parcelable

class RefreshTokenResult(val accepted: Boolean, val remember: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (accepted) 1 else 0)
        dest.writeByte(if (remember) 1 else 0)
    }

    class Creator : Parcelable.Creator<RefreshTokenResult> {
        override fun createFromParcel(parcel: Parcel): RefreshTokenResult {
            // The bytes are read in the order writeToParcel wrote them, and any nonzero byte
            // counts as true.
            val accepted = parcel.readByte() != 0.toByte()
            val remember = parcel.readByte() != 0.toByte()
            return RefreshTokenResult(accepted, remember)
        }

        override fun newArray(size: Int): Array<RefreshTokenResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
