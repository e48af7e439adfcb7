/*
 * Holds an error code and a string-keyed feature map that can be filled lazily from a dynamic
 * reader. For each field, bit 0 (errorCode) or bit 1 (features) of the setter bitset marks
 * explicit assignment, and the same bit of the getter bitset marks that the reader was already
 * consulted. A getter asks the reader only while both of its bits are off. writeAssignedFieldTo
 * writes only assigned fields, while eachField writes both backing fields as they stand.
 */
package com.tencent.wehear.module.account

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class FeatureConfig : DynamicEntityWithAutoRead {

    private var _errorCode: Int = 0

    private var _features: Map<String, Any> = emptyMap()

    // Until assigned or read once, the value is taken from the dynamic reader
    var errorCode: Int
        get() {
            val reader = `__reader__`
            // A read made before a reader is attached sets no bit, so a later read can still load
            // from the reader.
            if (reader != null && !`__setterBitSet__`.get(0) && !`__getterBitSet__`.get(0)) {
                `__getterBitSet__`.set(0)
                // The current backing value is passed as the fallback for the reader.
                _errorCode = reader.readInt(this, "errorCode", "errorCode", _errorCode)
            }
            return _errorCode
        }
        set(value) {
            `__setterBitSet__`.set(0)
            _errorCode = value
        }

    // Until assigned or read once, the value is taken from the dynamic reader
    var features: Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        get() {
            val reader = `__reader__`
            if (reader != null && !`__setterBitSet__`.get(1) && !`__getterBitSet__`.get(1)) {
                `__getterBitSet__`.set(1)
                val map = reader.readValue(this, "features", "features", Map::class.java)
                // A null result leaves the previous map, empty by default, in place, even though
                // the one-time bit is already set.
                if (map != null) {
                    _features = map as Map<String, Any>
                }
            }
            return _features
        }
        set(value) {
            `__setterBitSet__`.set(1)
            _features = value
        }

    private var `__setterBitSet__`: BitSet = BitSet()

    private var `__getterBitSet__`: BitSet = BitSet()

    private var `__reader__`: EntityPropertyReader? = null

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var _assigned = 0
        // Values that came only from the reader are not written here, because only the setter
        // bitset is checked.
        if (`__setterBitSet__`.get(0)) {
            _assigned ++
            writer.putValue(this, "errorCode", "errorCode", _errorCode, Int::class.javaPrimitiveType!!)
        }
        if (`__setterBitSet__`.get(1)) {
            _assigned ++
            writer.putValue(this, "features", "features", _features, Map::class.java)
        }
        writer.onVersionChange(_assigned)
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        `__reader__` = reader
    }

    override fun isAssigned(field: String): Boolean {
        return when {
            "errorCode" == field -> `__setterBitSet__`.get(0)
            "features" == field -> `__setterBitSet__`.get(1)
            else -> false
        }
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        // Backing fields are written directly, so a field never read through its getter goes out
        // at its default rather than at the reader's value.
        writer.putValue(this, "features", "features", _features, Map::class.java)
        writer.putValue(this, "errorCode", "errorCode", _errorCode, Int::class.javaPrimitiveType!!)
        // Shared completion step, given the field count and the start time
        com.facebook.react.views.image.a_2.b(
            writer,
            2,
            currentTimeMillis,
            "com.tencent.wehear.module.account.FeatureConfig",
            "eachField",
            null
        )
    }

    override fun toString(): String {
        return "FeatureConfig(errorCode=$_errorCode, features=$_features)"
    }
}
