/*
 * Login request body that also acts as a PersistableEntity and records which of its three
 * properties were set. Each custom setter stores the value and sets one bit in __setterBitSet__.
 * The initial defaults do not go through the setters, so a new instance reports nothing as
 * assigned. eachField hands all three fields to an EntityWriter, while writeAssignedFieldTo hands
 * over only the assigned ones and reports how many there were.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass
import app.data2.EntityWriter
import app.data2.PersistableEntity
import java.util.BitSet
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@JsonClass(generateAdapter = true)
class LoginPostBody : PersistableEntity {
    // Tracks which properties were assigned through their setters.
    @Transient
    private val __setterBitSet__ = BitSet()

    var code: String = ""
        set(value) {
            field = value
            __setterBitSet__.set(0)
        }
    var deviceId: String = ""
        set(value) {
            field = value
            __setterBitSet__.set(1)
        }
    var guestVid: Long = 0L
        set(value) {
            field = value
            __setterBitSet__.set(2)
        }

    override fun eachField(writer: EntityWriter) {
        // The start time is taken before onStart and is passed, with the field count 3, to the
        // call after the writes.
        val st = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "code", "code", this.code, String::class.java)
        writer.putValue(this, "deviceId", "deviceId", this.deviceId, String::class.java)
        // guestVid is boxed for putValue, while its type is given as the primitive long class.
        writer.putValue(
            this,
            "guestVid",
            "guestVid",
            java.lang.Long.valueOf(this.guestVid),
            java.lang.Long.TYPE
        )
        com.facebook.react.views.image.a_2.b(
            writer,
            3,
            st,
            "com.tencent.wehear.core.api.LoginPostBody",
            "eachField",
            null
        )
    }

    /**
     * These three overrides only forward to the PersistableEntity implementations.
     */
    open override fun getPrimaryKey(): String? {
        return super.getPrimaryKey()
    }

    open override fun getPrimaryKeyValue(): Long {
        return super.getPrimaryKeyValue()
    }

    open override fun tableName(): String? {
        return super.tableName()
    }

    /**
     * A null or unrecognised name returns false rather than throwing.
     */
    public fun isAssigned(fieldName: String?): Boolean {
        if ("code" == fieldName) {
            return this.__setterBitSet__.get(0)
        } else if ("deviceId" == fieldName) {
            return this.__setterBitSet__.get(1)
        } else {
            return if ("guestVid" == fieldName) this.__setterBitSet__.get(2) else false
        }
    }

    /**
     * Example: after only deviceId is set, one putValue call is made and onVersionChange receives
     * 1; calling a setter twice still counts once.
     */
    open override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var assigneds = 0
        if (this.__setterBitSet__.get(0)) {
            writer.putValue(this, "code", "code", this.code, String::class.java)
            ++assigneds
        }

        if (this.__setterBitSet__.get(1)) {
            writer.putValue(this, "deviceId", "deviceId", this.deviceId, String::class.java)
            ++assigneds
        }

        if (this.__setterBitSet__.get(2)) {
            writer.putValue(
                this,
                "guestVid",
                "guestVid",
                java.lang.Long.valueOf(this.guestVid),
                java.lang.Long.TYPE
            )
            ++assigneds
        }

        writer.onVersionChange(assigneds)
    }
}
