/*
 * A persistable red point entity keyed by name, with exist, targetId and syncTime fields that load
 * lazily from a dynamic property reader. Each setter marks a bit in __setterBitSet__. Each getter
 * reads its field from the reader at most once, and only while the field has no local value,
 * marking __getterBitSet__. eachField writes every field, while writeAssignedFieldTo writes only
 * the locally set fields and reports their count.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class RedPoint(
    private val name: String
) : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    private var _exist: Boolean = false
    private var _syncTime: Long = 0L
    private var _targetId: String? = null

    // Bit indexes: 0 name, 1 exist, 2 targetId, 3 syncTime.
    private var __setterBitSet__ = BitSet()
    /**
     * Marks the fields already loaded from the reader, using the same bit indexes, so each field
     * is read at most once.
     */
    private var __getterBitSet__ = BitSet()

    override fun getPrimaryKey(): String =
        name

    /**
     * Unlike writeAssignedFieldTo, this writes name and every other field whatever their bits say.
     */
    override fun eachField(writer: EntityWriter) {
        var id = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "exist", "exist", _exist, Boolean::class.javaPrimitiveType)
        writer.putValue(this, "syncTime", "syncTime", _syncTime, Long::class.javaPrimitiveType)
        writer.putValue(this, "targetId", "targetId", _targetId, String::class.java)
        writer.putValue(this, "name", "name", name, String::class.java)
        com.facebook.react.views.image.a_2.b(writer, 4, id, "com.tencent.wehear.service.RedPoint", "eachField", null)
    }

    /**
     * The answer comes from the setter bits alone, so a value only loaded from the reader counts
     * as unassigned, and unknown names give false.
     */
    override fun isAssigned(fieldName: String): Boolean {
        return if ("exist" == fieldName) {
            __setterBitSet__.get(1)
        } else if ("syncTime" == fieldName) {
            __setterBitSet__.get(3)
        } else if ("targetId" == fieldName) {
            __setterBitSet__.get(2)
        } else {
            if ("name" == fieldName) __setterBitSet__.get(0) else false
        }
    }

    /**
     * Until a reader is set, the getters just return the in-memory backing values.
     */
    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.__reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        var count = 0
        writer.onStart()
        if (__setterBitSet__.get(1)) {
            writer.putValue(this, "exist", "exist", _exist, Boolean::class.javaPrimitiveType)
            count++
        }
        if (__setterBitSet__.get(2)) {
            writer.putValue(this, "targetId", "targetId", _targetId, String::class.java)
            count++
        }
        if (__setterBitSet__.get(3)) {
            writer.putValue(this, "syncTime", "syncTime", _syncTime, Long::class.javaPrimitiveType)
            count++
        }
        // count is the number of fields written here; for example, it is 2 when only exist and
        // syncTime were set. name is never written by this method.
        writer.onVersionChange(count)
    }

    var exist: Boolean
        get() {
            // A local set or an earlier read skips the reader, and the current backing value is
            // passed in as the default.
            if (null != __reader__ && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                _exist = __reader__!!.getBoolean(this, "exist", "exist", _exist)
            }
            return _exist
        }
        set(value: Boolean) {
            __setterBitSet__.set(1)
            _exist = value
        }

    var targetId: String?
        get() {
            if (null != __reader__ && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
                __getterBitSet__.set(2)
                var son = __reader__!!.getString(this, "targetId", "targetId")
                // A null from the reader keeps the existing _targetId rather than clearing it.
                if (null != son) {
                    _targetId = son
                }
            }
            return _targetId
        }
        set(value: String?) {
            __setterBitSet__.set(2)
            _targetId = value
        }

    var syncTime: Long
        get() {
            if (null != __reader__ && !__setterBitSet__.get(3) && !__getterBitSet__.get(3)) {
                __getterBitSet__.set(3)
                _syncTime = __reader__!!.getLong(this, "syncTime", "syncTime", _syncTime)
            }
            return _syncTime
        }
        set(value: Long) {
            __setterBitSet__.set(3)
            _syncTime = value
        }
}
