/*
 * Entity holding album, track and track-list strings plus a userCancel flag; it can be filled
 * lazily from an EntityPropertyReader and written out through an EntityWriter. Two bit sets track
 * each property by index (0 albumVO, 1 trackVO, 2 trackListVO, 3 userCancel): one marks values
 * assigned through a setter, the other marks properties already looked up from the reader. Once
 * setDynamicReader has supplied a reader, the first get of an unassigned property asks the reader
 * once and keeps the answer. Later gets, and any get after a set, return the stored field.
 * isAssigned and writeAssignedFieldTo report and export only setter-assigned properties, while
 * eachField exports all four.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

@JsonClass(generateAdapter = true)
class KVAlbumCloudProgressInfo : DynamicEntityWithAutoRead {
    override fun getPrimaryKey(): String =
        super.getPrimaryKey()

    override fun getPrimaryKeyValue(): Long =
        super.getPrimaryKeyValue()

    /**
     * Bit i is set by the setter of property i and is never cleared here. It both stops lazy
     * loading and selects the property for writeAssignedFieldTo.
     */
    private var __setterBitSet__: BitSet = BitSet()

    /**
     * Bit i records that property i has already been looked up, so a reader that returns null is
     * not asked again.
     */
    private var __getterBitSet__: BitSet = BitSet()

    private var __reader__: EntityPropertyReader? = null

    var albumVO: String? = null
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__[0] && !__getterBitSet__[0]) {
                __getterBitSet__.set(0)
                val value = reader.getString(this, "albumVO", "albumVO")
                // A null result leaves the field null, since a setter call would have blocked this
                // branch.
                if (value != null) field = value
            }
            return field
        }
        set(`value`) {
            __setterBitSet__.set(0)
            field = value
        }

    var trackVO: String? = null
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__[1] && !__getterBitSet__[1]) {
                __getterBitSet__.set(1)
                val value = reader.getString(this, "trackVO", "trackVO")
                if (value != null) field = value
            }
            return field
        }
        set(`value`) {
            __setterBitSet__.set(1)
            field = value
        }

    var trackListVO: String? = null
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__[2] && !__getterBitSet__[2]) {
                __getterBitSet__.set(2)
                val value = reader.getString(this, "trackListVO", "trackListVO")
                if (value != null) field = value
            }
            return field
        }
        set(`value`) {
            __setterBitSet__.set(2)
            field = value
        }

    var userCancel: Boolean = false
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__[3] && !__getterBitSet__[3]) {
                __getterBitSet__.set(3)
                // The current field, still false at this point because no setter has run, is
                // passed as the last argument.
                field = reader.getBoolean(this, "userCancel", "userCancel", field)
            }
            return field
        }
        set(`value`) {
            __setterBitSet__.set(3)
            field = value
        }

    override fun tableName(): String = super.tableName()

    override fun eachField(writer: EntityWriter): Unit {
        val startTime = System.currentTimeMillis()
        val value = writer
        // Each property getter runs here, so with a reader attached this can trigger lazy loads
        // before the values are written.
        value.onStart()
        value.putValue(
            this@KVAlbumCloudProgressInfo,
            "trackListVO",
            "trackListVO",
            trackListVO,
            String::class.java,
        )
        value.putValue(
            this@KVAlbumCloudProgressInfo,
            "trackVO",
            "trackVO",
            trackVO,
            String::class.java,
        )
        value.putValue(
            this@KVAlbumCloudProgressInfo,
            "albumVO",
            "albumVO",
            albumVO,
            String::class.java,
        )
        value.putValue(
            this@KVAlbumCloudProgressInfo,
            "userCancel",
            "userCancel",
            userCancel,
            Boolean::class.java,
        )
        com.facebook.react.views.image.a_2.b(writer, 4, startTime,
            "com.tencent.wehear.api.proto.KVAlbumCloudProgressInfo", "eachField", null)
    }

    override fun isAssigned(fieldName: String): Boolean {
        // These indexes must match the setters: trackListVO is bit 2, not its position in the
        // order eachField uses.
        if (fieldName == "trackListVO") return __setterBitSet__[2]
        if (fieldName == "trackVO") return __setterBitSet__[1]
        if (fieldName == "albumVO") return __setterBitSet__[0]
        if (fieldName == "userCancel") return __setterBitSet__[3]
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * count holds how many properties were written and is passed to onVersionChange after the
     * writes. For example, it is 2 when only albumVO and userCancel were set.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter): Unit {
        writer.onStart()
        var count = 0
        if (__setterBitSet__[0]) {
            val value = writer
            value.putValue(
                this@KVAlbumCloudProgressInfo,
                "albumVO",
                "albumVO",
                albumVO,
                String::class.java,
            )
            count++
        }
        if (__setterBitSet__[1]) {
            val value = writer
            value.putValue(
                this@KVAlbumCloudProgressInfo,
                "trackVO",
                "trackVO",
                trackVO,
                String::class.java,
            )
            count++
        }
        if (__setterBitSet__[2]) {
            val value = writer
            value.putValue(
                this@KVAlbumCloudProgressInfo,
                "trackListVO",
                "trackListVO",
                trackListVO,
                String::class.java,
            )
            count++
        }
        if (__setterBitSet__[3]) {
            val value = writer
            value.putValue(
                this@KVAlbumCloudProgressInfo,
                "userCancel",
                "userCancel",
                userCancel,
                Boolean::class.java,
            )
            count++
        }
        writer.onVersionChange(count)
    }
}
