/*
 * Holds the fields of an appeal, eleven mutable Strings and one Long version, and records which of
 * them have been explicitly set. Each setter marks a bit in a private BitSet and then stores the
 * value. writeAssignedFieldTo reports only the marked fields to an EntityWriter, eachField reports
 * all twelve whatever their state, and isAssigned answers the same question one property name at a
 * time for the JSON adapter. Bits are only ever set here and never cleared, so a new instance
 * starts with nothing assigned and a field stays assigned once written, even if it is written back
 * to its default.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import app.data2.EntityWriter
import app.data2.PersistableEntity
import java.util.BitSet

@JsonClass(
    generateAdapter = true,
)
class AlbumAppealContent : PersistableEntity {

    /**
     * Bit indexes do not follow declaration order: keyword 0, albumId 1, trackId 2, name 3, tel 4,
     * msg 5, range 6, content 7, resultId 8, resultName 9, resultIdx 10, version 11. The setters,
     * writeAssignedFieldTo and isAssigned must all use this same mapping.
     */
    private val __setterBitSet__: BitSet = BitSet()

    public var content: String = ""
        set(value) {
            // The bit is marked on every write, so even content = "" counts as assigned.
            __setterBitSet__.set(7)
            field = value
        }

    public var keyword: String = ""
        set(value) {
            __setterBitSet__.set(0)
            field = value
        }

    public var msg: String = ""
        set(value) {
            __setterBitSet__.set(5)
            field = value
        }

    public var name: String = ""
        set(value) {
            __setterBitSet__.set(3)
            field = value
        }

    public var range: String = ""
        set(value) {
            __setterBitSet__.set(6)
            field = value
        }

    public var albumId: String = ""
        set(value) {
            __setterBitSet__.set(1)
            field = value
        }

    public var trackId: String = ""
        set(value) {
            __setterBitSet__.set(2)
            field = value
        }

    /**
     * This is the only non-String field, and it is reported with Long's primitive class rather
     * than the boxed type.
     */
    public var version: Long = 0
        set(value) {
            __setterBitSet__.set(11)
            field = value
        }

    public var tel: String = ""
        set(value) {
            __setterBitSet__.set(4)
            field = value
        }

    public var resultId: String = ""
        set(value) {
            __setterBitSet__.set(8)
            field = value
        }

    public var resultName: String = ""
        set(value) {
            __setterBitSet__.set(9)
            field = value
        }

    public var resultIdx: String = ""
        set(value) {
            __setterBitSet__.set(10)
            field = value
        }

    /**
     * Fields are visited in bit order 0 to 11, so keyword always comes first and version last,
     * whatever order the setters ran in.
     */
    override fun writeAssignedFieldTo(fieldVisitor: EntityWriter) {
        // Counts the fields that are emitted. For example, if only msg and version were set, only
        // bits 5 and 11 pass, putValue runs twice and onVersionChange receives 2.
        var _v: Int = 0
        fieldVisitor.onStart()
        if (__setterBitSet__[0]) {
            _v++
            fieldVisitor.putValue(
                this,
                "keyword",
                "keyword",
                keyword,
                String::class.java,
            )
        }
        if (__setterBitSet__[1]) {
            _v++
            fieldVisitor.putValue(
                this,
                "albumId",
                "albumId",
                albumId,
                String::class.java,
            )
        }
        if (__setterBitSet__[2]) {
            _v++
            fieldVisitor.putValue(
                this,
                "trackId",
                "trackId",
                trackId,
                String::class.java,
            )
        }
        if (__setterBitSet__[3]) {
            _v++
            fieldVisitor.putValue(
                this,
                "name",
                "name",
                name,
                String::class.java,
            )
        }
        if (__setterBitSet__[4]) {
            _v++
            fieldVisitor.putValue(
                this,
                "tel",
                "tel",
                tel,
                String::class.java,
            )
        }
        if (__setterBitSet__[5]) {
            _v++
            fieldVisitor.putValue(
                this,
                "msg",
                "msg",
                msg,
                String::class.java,
            )
        }
        if (__setterBitSet__[6]) {
            _v++
            fieldVisitor.putValue(
                this,
                "range",
                "range",
                range,
                String::class.java,
            )
        }
        if (__setterBitSet__[7]) {
            _v++
            fieldVisitor.putValue(
                this,
                "content",
                "content",
                content,
                String::class.java,
            )
        }
        if (__setterBitSet__[8]) {
            _v++
            fieldVisitor.putValue(
                this,
                "resultId",
                "resultId",
                resultId,
                String::class.java,
            )
        }
        if (__setterBitSet__[9]) {
            _v++
            fieldVisitor.putValue(
                this,
                "resultName",
                "resultName",
                resultName,
                String::class.java,
            )
        }
        if (__setterBitSet__[10]) {
            _v++
            fieldVisitor.putValue(
                this,
                "resultIdx",
                "resultIdx",
                resultIdx,
                String::class.java,
            )
        }
        if (__setterBitSet__[11]) {
            _v++
            fieldVisitor.putValue(
                this,
                "version",
                "version",
                version,
                Long::class.javaPrimitiveType,
            )
        }
        // This is reached even when nothing was assigned, in which case it receives 0.
        fieldVisitor.onVersionChange(_v)
    }

    /**
     * Emits every field with its current value, assigned or not, so unset fields go out as "" or
     * 0. The visit follows its own fixed order, which differs from the bit order used by
     * writeAssignedFieldTo.
     */
    override fun eachField(fieldVisitor: EntityWriter) {
        // Taken before onStart and passed to the closing call after the last putValue, together
        // with the field count and this class and method name.
        val startTime = System.currentTimeMillis()
        fieldVisitor.onStart()
        fieldVisitor.putValue(
            this,
            "msg",
            "msg",
            msg,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "resultId",
            "resultId",
            resultId,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "trackId",
            "trackId",
            trackId,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "name",
            "name",
            name,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "albumId",
            "albumId",
            albumId,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "range",
            "range",
            range,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "tel",
            "tel",
            tel,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "resultIdx",
            "resultIdx",
            resultIdx,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "keyword",
            "keyword",
            keyword,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "version",
            "version",
            version,
            Long::class.javaPrimitiveType,
        )
        fieldVisitor.putValue(
            this,
            "content",
            "content",
            content,
            String::class.java,
        )
        fieldVisitor.putValue(
            this,
            "resultName",
            "resultName",
            resultName,
            String::class.java,
        )
        // Completes the visit over all 12 fields
        com.facebook.react.views.image.a_2.b(
            fieldVisitor,
            12,
            startTime,
            "com.tencent.wehear.api.proto.AlbumAppealContent",
            "eachField",
            null,
        )
    }

    /**
     * Maps a property name to its setter bit. The JSON adapter's toJson relies on this to decide
     * which keys it writes.
     */
    fun isAssigned(propertyName: String): Boolean {
        when (propertyName) {
            "msg" -> {
                return __setterBitSet__[5]
            }

            "resultId" -> {
                return __setterBitSet__[8]
            }

            "trackId" -> {
                return __setterBitSet__[2]
            }

            "name" -> {
                return __setterBitSet__[3]
            }

            "albumId" -> {
                return __setterBitSet__[1]
            }

            "range" -> {
                return __setterBitSet__[6]
            }

            "tel" -> {
                return __setterBitSet__[4]
            }

            "resultIdx" -> {
                return __setterBitSet__[10]
            }

            "keyword" -> {
                return __setterBitSet__[0]
            }

            "version" -> {
                return __setterBitSet__[11]
            }

            "content" -> {
                return __setterBitSet__[7]
            }

            "resultName" -> {
                return __setterBitSet__[9]
            }

            else -> {
                // Names match exactly and case-sensitively, so any other string, such as
                // "albumid", reports false.
                return false
            }
        }
    }
}
