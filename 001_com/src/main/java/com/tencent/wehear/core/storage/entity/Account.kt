/*
 * Holds one signed-in account's identity and tokens as a row of the account table keyed by vid,
 * and lets it pass between processes as a Parcelable. Every property setter marks its own bit in
 * setterBitSet. This lets the entity write all columns through eachField, or only the columns
 * assigned since construction through writeAssignedFieldTo. isAssigned exposes the same bits by
 * column name. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.tencent.wehear.core.storage.entity

import android.os.Parcel
import android.os.Parcelable
import app.data2.EntityWriter
import app.data2.PersistableEntity
import java.util.BitSet

/**
 * The vid passed here initializes the backing field directly, so bit 0 stays clear until vid is
 * reassigned through its setter.
 */
class Account(vid: Long): PersistableEntity, Parcelable {

    override fun getPrimaryKey(): String =
        "vid"

    override fun getPrimaryKeyValue(): Long =
        vid

    /**
     * Bit per property: 0 vid, 1 skey, 2 refreshToken, 3 openid, 4 wxAccessToken, 5 guestLogin, 6
     * skeyExpired. No shown code clears a bit, so once a property is assigned it stays marked.
     */
    private val setterBitSet: BitSet = BitSet()

    var vid: Long = vid
        set(value) {
            setterBitSet.set(0)
            field = value
        }

    /**
     * Volatile makes a write to this token visible to reads on other threads.
     */
    @Volatile
    var skey: String? = null
        set(value) {
            setterBitSet.set(1)
            field = value
        }
    @Volatile
    var refreshToken: String? = null
        set(value) {
            setterBitSet.set(2)
            field = value
        }
    @Volatile
    var openid: String? = null
        set(value) {
            setterBitSet.set(3)
            field = value
        }
    @Volatile
    var wxAccessToken: String? = null
        set(value) {
            setterBitSet.set(4)
            field = value
        }
    var guestLogin: Boolean = false
        set(value) {
            setterBitSet.set(5)
            field = value
        }
    @Volatile
    var skeyExpired: Boolean = false
        set(value) {
            setterBitSet.set(6)
            field = value
        }

    /**
     * Reads in exactly the order writeToParcel writes. Because the fields are assigned through
     * their setters, bits 1 to 6 become set even when the parcel held null or false, while bit 0
     * stays clear.
     */
    constructor(parcel: Parcel) : this(parcel.readLong()) {
        skey = parcel.readString()
        refreshToken = parcel.readString()
        openid = parcel.readString()
        wxAccessToken = parcel.readString()
        guestLogin = parcel.readByte() != 0.toByte()
        skeyExpired = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes every column no matter what setterBitSet holds, so it suits full-row writes; the
     * values are passed in this order, not in declaration order.
     */
    override fun eachField(visitor: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        visitor.onStart()

        visitor.putValue(this, "vid", "vid", vid, Long::class.javaPrimitiveType!!)
        visitor.putValue(this, "skeyExpired", "skeyExpired", skeyExpired, Boolean::class.javaPrimitiveType!!)
        visitor.putValue(this, "wxAccessToken", "wxAccessToken", wxAccessToken, String::class.java)
        visitor.putValue(this, "openid", "openid", openid, String::class.java)
        visitor.putValue(this, "skey", "skey", skey, String::class.java)
        visitor.putValue(this, "guestLogin", "guestLogin", guestLogin, Boolean::class.javaPrimitiveType!!)
        visitor.putValue(this, "refreshToken", "refreshToken", refreshToken, String::class.java)
        com.facebook.react.views.image.a_2.b(
            visitor, 7, currentTimeMillis,
            "com.tencent.wehear.core.storage.entity.Account", "eachField", null
        )
    }

    /**
     * Answers from the same bit table as the setters; any name that is not one of the seven
     * columns returns false.
     */
    fun isAssigned(key: String): Boolean {
        if ("vid" == key) {
            return setterBitSet.get(0)
        }
        if ("skeyExpired" == key) {
            return setterBitSet.get(6)
        }
        if ("wxAccessToken" == key) {
            return setterBitSet.get(4)
        }
        if ("openid" == key) {
            return setterBitSet.get(3)
        }
        if ("skey" == key) {
            return setterBitSet.get(1)
        }
        if ("guestLogin" == key) {
            return setterBitSet.get(5)
        }
        if ("refreshToken" == key) {
            return setterBitSet.get(2)
        }
        return false
    }

    override fun tableName(): String {
        return "account"
    }

    /**
     * Writes only the columns whose bits are set and reports how many it wrote. For example, after
     * skey and skeyExpired are assigned on a fresh Account, it emits those two values and calls
     * onVersionChange(2). With nothing assigned, it calls onVersionChange(0).
     */
    override fun writeAssignedFieldTo(visitor: EntityWriter) {
        var versionChange = 0
        visitor.onStart()
        if (setterBitSet.get(0)) {
            versionChange += 1
            visitor.putValue(this, "vid", "vid", vid, Long::class.javaPrimitiveType!!)
        }
        if (setterBitSet.get(1)) {
            versionChange += 1
            visitor.putValue(this, "skey", "skey", skey, String::class.java)
        }
        if (setterBitSet.get(2)) {
            versionChange += 1
            visitor.putValue(this, "refreshToken", "refreshToken", refreshToken, String::class.java)
        }
        if (setterBitSet.get(3)) {
            versionChange += 1
            visitor.putValue(this, "openid", "openid", openid, String::class.java)
        }
        if (setterBitSet.get(4)) {
            versionChange += 1
            visitor.putValue(this, "wxAccessToken", "wxAccessToken", wxAccessToken, String::class.java)
        }
        if (setterBitSet.get(5)) {
            versionChange += 1
            visitor.putValue(this, "guestLogin", "guestLogin", guestLogin, Boolean::class.javaPrimitiveType!!)
        }
        if (setterBitSet.get(6)) {
            versionChange += 1
            visitor.putValue(this, "skeyExpired", "skeyExpired", skeyExpired, Boolean::class.javaPrimitiveType!!)
        }
        visitor.onVersionChange(versionChange)
    }

    /**
     * Booleans go out as single bytes, 1 or 0, and the Parcel constructor reads any non-zero byte
     * as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(vid)
        parcel.writeString(skey)
        parcel.writeString(refreshToken)
        parcel.writeString(openid)
        parcel.writeString(wxAccessToken)
        parcel.writeByte(if (guestLogin) 1 else 0)
        parcel.writeByte(if (skeyExpired) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator through that static field name.
     */
    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account {
            return Account(parcel)
        }

        /**
         * Slots start as null and are filled as the parcel is unpacked.
         */
        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }

}
