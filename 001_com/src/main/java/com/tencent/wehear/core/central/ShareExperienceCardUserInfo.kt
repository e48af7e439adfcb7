/*
 * Holds a user's name, avatar and listenTime as an entity that can be filled directly or read
 * lazily from an attached EntityPropertyReader. Two BitSets use the same bit indices. The setter
 * set records which fields were assigned locally, and the getter set records which fields were
 * already requested from the reader. A getter asks the reader at most once per field and never
 * after a local assignment; until setDynamicReader is called, getters just return the stored
 * values. eachField writes all three fields to an EntityWriter, while writeAssignedFieldTo writes
 * only the assigned ones.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class ShareExperienceCardUserInfo : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null

    private var avatarValue: String? = null

    private var nameValue: String? = null

    // Bit indices: 0 = name, 1 = avatar, 2 = listenTime
    private val __setterBitSet__ = BitSet()

    /**
     * A set bit means the reader was already asked for that field, even if it returned null, so
     * later reads skip the reader.
     */
    private val __getterBitSet__ = BitSet()

    /**
     * -1 is what the getter returns before any assignment or reader load, and readLong is given it
     * as its fallback.
     */
    private var listenTimeValue: Long = -1L

    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }

    override fun tableName(): String = super.tableName()

    /**
     * Writes all three fields whether or not they were assigned, in the order listenTime, name,
     * avatar. It uses the stored values rather than the getters, so nothing is loaded from the
     * reader here.
     */
    override fun eachField(writer: EntityWriter?) {
        val startTime = System.currentTimeMillis()
        writer!!.onStart()
        writer.putValue(
            this,
            "listenTime",
            "listenTime",
            listenTimeValue,
            Long::class.java
        )
        writer.putValue(this, "name", "name", nameValue, String::class.java)
        writer.putValue(
            this,
            "avatar",
            "avatar",
            avatarValue,
            String::class.java
        )
        com.facebook.react.views.image.a_2.b(
            writer, 3, startTime, "com.tencent.wehear.core.central.ShareExperienceCardUserInfo",
            "eachField", null
        )
    }

    /**
     * Answers from the setter bits only, so a value loaded through the reader does not count as
     * assigned. Any name other than the three fields gives false.
     */
    override fun isAssigned(field: String): Boolean {
        if ("listenTime" == field) return __setterBitSet__.get(2)
        if ("name" == field) return __setterBitSet__.get(0)
        return if ("avatar" != field) false else __setterBitSet__.get(1)
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Writes only locally assigned fields and reports how many to onEnd. With name and listenTime
     * set, two values go out and onEnd receives 2; with none set, it receives 0.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter?) {
        writer!!.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            writer.putValue(this, "name", "name", nameValue, String::class.java)
            // This is the first check, so setting count to 1 here is the same as incrementing from
            // 0.
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.putValue(this, "avatar", "avatar", avatarValue, String::class.java)
        }
        if (__setterBitSet__.get(2)) {
            count++
            writer.putValue(this, "listenTime", "listenTime", listenTimeValue, Long::class.java)
        }
        writer.onEnd(count)
    }

    var listenTime: Long
        get() {
            val reader = __reader__
            // The reader is used only when one is attached, the field was never assigned, and it
            // has not been read before. The getter bit is set first, so the reader is not asked
            // again.
            if (reader != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
                __getterBitSet__.set(2)
                listenTimeValue = reader.readLong(this, "listenTime", "listenTime", listenTimeValue)
            }
            return listenTimeValue
        }
        set(value) {
            // Marking the field assigned stops any later reader load from replacing this value. It
            // also makes isAssigned and writeAssignedFieldTo include the field.
            __setterBitSet__.set(2)
            listenTimeValue = value
        }

    var name: String?
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                // A null from the reader keeps the current nameValue instead of overwriting it.
                val read = reader.readString(this, "name", "name")
                if (read != null) {
                    nameValue = read
                }
            }
            return nameValue
        }
        set(value) {
            __setterBitSet__.set(0)
            nameValue = value
        }

    var avatar: String?
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                // As with name, a null result leaves avatarValue unchanged.
                val read = reader.readString(this, "avatar", "avatar")
                if (read != null) {
                    avatarValue = read
                }
            }
            return avatarValue
        }
        set(value) {
            __setterBitSet__.set(1)
            avatarValue = value
        }
}
