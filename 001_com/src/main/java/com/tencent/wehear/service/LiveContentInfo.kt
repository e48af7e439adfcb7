/*
 * Holds an album's live production details, whose fields load lazily from a DynamicReader. Each of
 * the four mutable fields has one bit in each of two BitSets: a setter bit, set on assignment, and
 * a getter bit, set on the first read attempt. A getter asks the reader only when a reader is
 * attached and neither bit is set. eachField visits all five raw values, writeAssignedFieldTo
 * visits only the ones assigned through setters, and both report their timing to ProtoStats.
 */
package com.tencent.wehear.service

import com.tencent.wehear.proto.DynamicEntityWithAutoRead
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.DynamicReader
import com.tencent.wehear.proto.ProtoStats
import java.util.BitSet

class LiveContentInfo(
    val albumId: Long
) : DynamicEntityWithAutoRead {

    /**
     * Stays -1 until a setter or the reader supplies a value, and the current value is passed to
     * readLong as its last argument.
     */
    private var _beginTime = -1L

    private var _duration = -1L

    private var _topic: String? = null

    private var _trackList: List<Long>? = null

    /**
     * 生产开始时间戳
     */
    var beginTime: Long
        get() {
            // Example: setting beginTime = 5 before a reader is attached sets setter bit 0, so
            // every later get returns 5 and never calls readLong.
            if (__reader__ != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                _beginTime = __reader__!!.readLong(this, "beginTime", "beginTime", _beginTime)
            }
            return _beginTime
        }
        set(value) {
            __setterBitSet__.set(0)
            _beginTime = value
        }

    /**
     * 生产时长
     */
    var duration: Long
        get() {
            if (__reader__ != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                _duration = __reader__!!.readLong(this, "duration", "duration", _duration)
            }
            return _duration
        }
        set(value) {
            __setterBitSet__.set(1)
            _duration = value
        }

    /**
     * 生产topic
     */
    var topic: String?
        get() {
            if (__reader__ != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
                __getterBitSet__.set(2)
                val v = __reader__!!.readString(this, "topic", "topic")
                // A null from the reader leaves _topic unchanged, but the getter bit is still set,
                // so the reader is not asked again.
                if (v != null) {
                    _topic = v
                }
            }
            return _topic
        }
        set(value) {
            __setterBitSet__.set(2)
            _topic = value
        }

    /**
     * trackId
     */
    var trackList: List<Long>?
        get() {
            if (__reader__ != null && !__setterBitSet__.get(3) && !__getterBitSet__.get(3)) {
                __getterBitSet__.set(3)
                val v = __reader__!!.readList(
                    this,
                    "trackList",
                    "trackList",
                    java.lang.Long::class.java
                ) as List<Long>?
                if (v != null) {
                    _trackList = v
                }
            }
            return _trackList
        }
        set(value) {
            __setterBitSet__.set(3)
            _trackList = value
        }

    /**
     * The primary key name and table name come from the interface defaults; only the key value,
     * albumId, is specific to this class.
     */
    override fun getPrimaryKey(): String = super.getPrimaryKey()

    override fun getPrimaryKeyValue(): Long = albumId

    override fun tableName(): String = super.tableName()

    override fun eachField(visitor: DynamicFieldVisitor) {
        // This is the fixed count of the five fields visited below, albumId included. The backing
        // fields are read directly, so a field not yet loaded through its getter is reported as -1
        // or null.
        val size = 5
        val start = System.currentTimeMillis()
        visitor.onStart()
        visitor.visitField(this, "duration", "duration", _duration, Long::class.javaPrimitiveType)
        visitor.visitField(this, "trackList", "trackList", _trackList, List::class.java)
        visitor.visitField(this, "topic", "topic", _topic, String::class.java)
        visitor.visitField(this, "albumId", "albumId", albumId, Long::class.javaPrimitiveType)
        visitor.visitField(this, "beginTime", "beginTime", _beginTime, Long::class.javaPrimitiveType)
        visitor.onEnd(size)
        ProtoStats.record(
            "com.tencent.wehear.service.LiveContentInfo",
            "eachField",
            System.currentTimeMillis() - start
        )
    }

    /**
     * The answer comes only from setter bits, so a value loaded from the reader counts as
     * unassigned, and any name outside the five fields gives false.
     */
    override fun isAssigned(fieldName: String): Boolean {
        return when (fieldName) {
            "duration" -> __setterBitSet__.get(1)
            "trackList" -> __setterBitSet__.get(3)
            "topic" -> __setterBitSet__.get(2)
            "albumId" -> __setterBitSet__.get(4)
            "beginTime" -> __setterBitSet__.get(0)
            else -> false
        }
    }

    /**
     * This only stores the reader; nothing is read until a getter's first call.
     */
    override fun setDynamicReader(reader: DynamicReader) {
        this.__reader__ = reader
    }

    override fun writeAssignedFieldTo(visitor: DynamicFieldVisitor) {
        val start = System.currentTimeMillis()
        visitor.onStart()
        // Counts the visited fields for onEnd. For example, after setting topic and duration, the
        // visits are duration then topic, in bit order, and size is 2. albumId is never written
        // here.
        var size = 0
        if (__setterBitSet__.get(0)) {
            val keyType: String = "beginTime"
            visitor.visitField(this, "beginTime", keyType, _beginTime, Long::class.javaPrimitiveType)
            size++
        }

        if (__setterBitSet__.get(1)) {
            val keyType: String = "duration"
            visitor.visitField(this, "duration", keyType, _duration, Long::class.javaPrimitiveType)
            size++
        }

        if (__setterBitSet__.get(2)) {
            val keyType: String = "topic"
            visitor.visitField(this, "topic", keyType, _topic, String::class.java)
            size++
        }

        if (__setterBitSet__.get(3)) {
            val keyType: String = "trackList"
            visitor.visitField(this, "trackList", keyType, _trackList, List::class.java)
            size++
        }
        visitor.onEnd(size)
        ProtoStats.record(
            "com.tencent.wehear.service.LiveContentInfo",
            "writeAssignedFieldTo",
            System.currentTimeMillis() - start
        )
    }

    private var __reader__: DynamicReader? = null;

    /**
     * Bits 0–3 stand for beginTime, duration, topic and trackList. A set bit means a setter ran,
     * which also blocks any later load from the reader.
     */
    private val __setterBitSet__ = BitSet()

    /**
     * Uses the same bit layout; a set bit means the reader was already consulted for that field.
     */
    private val __getterBitSet__ = BitSet()
}
