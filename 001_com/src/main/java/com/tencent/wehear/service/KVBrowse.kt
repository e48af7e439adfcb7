/*
 * Persists a single nullable list of TrackBrowseItem, tracked by bit 0 of two bitsets. setList
 * marks the field as assigned. getList pulls the value from the dynamic reader at most once, and
 * only when the field was never set. eachField always writes the list, while writeAssignedFieldTo
 * writes it only after setList and reports the count as 0 or 1. Lazy reads happen only after
 * setDynamicReader has been called.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.wehear.api.proto.TrackBrowseItem
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class KVBrowse : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    internal var list: MutableList<TrackBrowseItem>? = null
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    fun setList(list: List<TrackBrowseItem>?) {
        __setterBitSet__.set(0)
        // Stores a mutable copy, so later changes to the caller's list are not seen; passing null
        // clears the field and still counts as assigned.
        this.list = list?.toMutableList()
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, "list", "list", list, List::class.java)
        com.facebook.react.views.image.a_2.b(writer, 1, currentTimeMillis, "com.tencent.wehear.service.KVBrowse",
            "eachField", null)
    }

    // Reads the value lazily from the reader unless it was set or already read.
    fun getList(): List<TrackBrowseItem>? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
            __getterBitSet__.set(0)
            val value = reader.readList(this, "list", "list", TrackBrowseItem::class.java)
            // A null read leaves the current value; the getter bit is already set, so the reader
            // is not asked again.
            if (value != null) {
                this.list = value.toMutableList()
            }
        }
        return this.list
    }

    override fun isAssigned(name: String): Boolean {
        if ("list" == name) {
            return __setterBitSet__.get(0)
        }
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        val set = __setterBitSet__
        var count = 0
        if (set.get(0)) {
            count = 1
            writer.writeField(this, "list", "list", list, List::class.java)
        }
        writer.onEnd(count)
    }
}
