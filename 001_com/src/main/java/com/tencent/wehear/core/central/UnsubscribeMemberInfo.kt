/*
 * Wraps a nullable list of UnsubInfo that can be filled lazily from an attached
 * EntityPropertyReader. The getter reads infos from the reader once, only while it has not been
 * set locally, and keeps the current list if the reader returns null. The setter marks bit 0, so
 * the reader is no longer asked and the list counts as assigned.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class UnsubscribeMemberInfo : DynamicEntityWithAutoRead {

    private var __reader__: EntityPropertyReader? = null

    // One bit per field: set when assigned locally, or once its value was read from the reader.
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    private var _infos: List<UnsubInfo>? = null

    var infos: List<UnsubInfo>?
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                val list = reader.readList(this, "infos", "infos", UnsubInfo::class.java)
                if (list != null) {
                    _infos = list
                }
            }
            return _infos
        }
        set(value) {
            __setterBitSet__.set(0)
            _infos = value
        }

    /**
     * Writes _infos directly, so a list from an attached reader is included only after the getter
     * has fetched it.
     */
    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, "infos", "infos", _infos, List::class.java)
        com.facebook.react.views.image.a_2.b(writer, 1, currentTimeMillis,
                "com.tencent.wehear.core.central.UnsubscribeMemberInfo", "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        if ("infos" == name) {
            return __setterBitSet__.get(0)
        }
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Passes 1 to onEnd when infos was set locally, even to null, and 0 otherwise.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            count = 1
            writer.writeField(this, "infos", "infos", _infos, List::class.java)
        }
        writer.onEnd(count)
    }

}
