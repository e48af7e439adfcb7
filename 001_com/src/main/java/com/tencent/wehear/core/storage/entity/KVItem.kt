/*
 * Key/value entity stored through the app.data2 reader and writer interfaces. The key names both
 * the table and, through generateId, the primary key value. value starts as "" and is filled
 * lazily from a reader supplied by setDynamicReader. A setter bitset records explicit assignment,
 * which decides whether the reader is consulted and whether writeAssignedFieldTo writes anything.
 */
package com.tencent.wehear.core.storage.entity

import com.facebook.react.views.image.a_2
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVItem(val key: String) : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    /**
     * Bit 1 is set whenever value is assigned; it marks the value as explicitly set.
     */
    private var __setterBitSet__: BitSet = BitSet()
    /**
     * Bit 1 records that a lazy read was already attempted, so the reader is consulted at most
     * once per instance.
     */
    private var __getterBitSet__: BitSet = BitSet()

    private var _value: String = ""

    // Loaded lazily from the dynamic reader on first access unless it was set before.
    var value: String
        get() {
            val reader = __reader__
            // Reads only when a reader exists, nothing was assigned, and no read happened yet, so
            // an assigned value is never replaced by stored data.
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                val s: String? = reader.readField(this, "value", "value")
                // A null result leaves _value unchanged, so it stays "" unless it was set.
                if (s != null) {
                    _value = s
                }
            }
            return _value
        }
        set(value) {
            __setterBitSet__.set(1)
            _value = value
        }

    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    /**
     * Hashes the key alone, so every KVItem with the same key has the same id in the table named
     * by that key.
     */
    override fun getPrimaryKeyValue() = generateId(key)

    override fun tableName() = key

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        // Writes _value directly, so it does not trigger the lazy read from the reader.
        writer.writeField(this, "value", "value", _value, String::class.java)
        writer.writeField(this, "key", "key", key, String::class.java)
        // Hands the field count and start time on together with the call site.
        a_2.b(writer, 2, currentTimeMillis, "com.tencent.wehear.core.storage.entity.KVItem",
            "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        return when (name) {
            "value" -> __setterBitSet__.get(1)
            "key" -> __setterBitSet__.get(0)
            else -> false
        }
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Writes value only if it was assigned, and passes the number of fields written (0 or 1) to
     * onEnd.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var count = 0
        if (__setterBitSet__.get(1)) {
            writer.writeField(this, "value", "value", _value, String::class.java)
            count = 1
        }
        writer.onEnd(count)
    }
}
