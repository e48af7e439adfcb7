/*
 * Holds a nullable String scheme and two Int fields, type and value, both starting at -1. Each
 * field can be filled lazily from an attached EntityPropertyReader. A getter asks the reader at
 * most once, and only for a field never set locally; a setter marks the field as assigned and
 * stops further lookups. The bit indices are type 0, value 1 and scheme 2, and must match across
 * the getters, setters, isAssigned and writeAssignedFieldTo.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class UnsubInfo : DynamicEntityWithAutoRead {

    private var __reader__: EntityPropertyReader? = null

    // One bit per field: set when assigned locally, or once its value was read from the reader.
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    private var _scheme: String? = null
    private var _type: Int = -1
    private var _value: Int = -1

    /**
     * 跳转 schema
     */
    var scheme: String?
        get() {
            val reader = __reader__
            // The reader is asked only if scheme was never set locally and not read before. A null
            // from the reader keeps the current value, which starts as null.
            if (reader != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
                __getterBitSet__.set(2)
                val s = reader.readString(this, "scheme", "scheme")
                if (s != null) {
                    _scheme = s
                }
            }
            return _scheme
        }
        set(value) {
            __setterBitSet__.set(2)
            _scheme = value
        }

    /**
     * 分类枚举值
     */
    var type: Int
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                // The Int result always replaces _type; the current value, -1 until it changes, is
                // passed as the last argument.
                _type = reader.readInt(this, "type", "type", _type)
            }
            return _type
        }
        set(value) {
            __setterBitSet__.set(0)
            _type = value
        }

    var value: Int
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                _value = reader.readInt(this, "value", "value", _value)
            }
            return _value
        }
        set(value) {
            __setterBitSet__.set(1)
            _value = value
        }

    /**
     * Writes all three backing values directly, without the getters, in the order scheme, type,
     * value; 3 is the number of fields written.
     */
    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, "scheme", "scheme", _scheme, String::class.java)
        writer.writeField(this, "type", "type", _type, Int::class.java)
        writer.writeField(this, "value", "value", _value, Int::class.java)
        com.facebook.react.views.image.a_2.b(writer, 3, currentTimeMillis, "com.tencent.wehear.core.central.UnsubInfo",
                "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        if ("scheme" == name) {
            return __setterBitSet__.get(2)
        }
        if ("type" == name) {
            return __setterBitSet__.get(0)
        }
        if ("value" == name) {
            return __setterBitSet__.get(1)
        }
        return false
    }

    /**
     * Getter bits stay set, so fields already read are not read again from a newly attached
     * reader.
     */
    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Writes only locally set fields, in bit order type, value, scheme, which is not eachField's
     * order, and reports their count to onEnd. For example, if only scheme was set, one field is
     * written and onEnd(1) is called.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            writer.writeField(this, "type", "type", _type, Int::class.java)
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.writeField(this, "value", "value", _value, Int::class.java)
        }
        if (__setterBitSet__.get(2)) {
            count++
            writer.writeField(this, "scheme", "scheme", _scheme, String::class.java)
        }
        writer.onEnd(count)
    }

}
