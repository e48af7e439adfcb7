/*
 * Maps a string key to an optional string value as a dynamic storage entity. The row id comes from
 * generateId(key), and value is read lazily from an attached EntityPropertyReader at most once.
 * Two bit sets track each field, with index 0 for key and 1 for value: one marks local assignment,
 * the other marks that a read was attempted. writeAssignedFieldTo uses the assignment bit to write
 * value only when it was set.
 */
package com.tencent.wehear.reactnative.util

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class KVEntity (private val key: String) : DynamicEntityWithAutoRead {
    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    override fun getPrimaryKeyValue(): Long {
        return generateId(key)
    }

    override fun tableName(): String {
        return super.tableName()
    }

    var value: String? = null
        get() {
            val getToken: Int = 1
            val reader = __reader__
            // A read happens only when a reader is attached, value has not been assigned locally,
            // and no earlier attempt was made. The attempt bit is set before reading, so a null
            // result is not retried and the current field is kept.
            if (reader != null && !__setterBitSet__[getToken] && !__getterBitSet__[getToken]) {
                val getterBitSet = __getterBitSet__
                getterBitSet[getToken] = true
                val readValue = reader.getString(this, "value", "value")
                if (readValue != null) {
                    field = readValue
                }
            }
            return field
        }
        set(value) {
            field = value
            // Marks value as assigned, which also stops any later lazy read from overwriting it.
            __setterBitSet__[1] = true
        }

    override fun eachField(writer: EntityWriter) {
        // The start time, together with the class and method names, is passed to the call at the
        // end.
        var startTime: Long = java.lang.System.currentTimeMillis()
        writer.onStart()
        // Reading value here goes through the getter, so it may pull the value from the reader
        // first.
        writer.putValue(this, "value", "value", value, String::class.java)
        writer.putValue(this, "key", "key", key, String::class.java)
        com.facebook.react.views.image.a_2.b(writer, 2, startTime, "com.tencent.wehear.reactnative.util.KVEntity", "eachField", null)
    }

    override fun isAssigned(property: String): Boolean {
        var bl : Boolean
        bl = when (property) {
            "value" -> {
                __setterBitSet__[1]
            }
            "key" -> {
                __setterBitSet__[0]
            }
            else -> {
                false
            }
        }
        return (bl)
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        if (__setterBitSet__[1]) {
            writer.putValue(this, "value", "value", value, String::class.java)
        }
        // Reports 1 when value was assigned and 0 otherwise.
        writer.onVersionChange(if (__setterBitSet__[1]) 1 else 0)
    }

    private var __setterBitSet__: BitSet = BitSet()
    private var __getterBitSet__: BitSet = BitSet()
    private var __reader__: EntityPropertyReader? = null
}
