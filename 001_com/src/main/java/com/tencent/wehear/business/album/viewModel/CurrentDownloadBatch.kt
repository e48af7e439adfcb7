/*
 * Holds the track list for one play list, keyed by its id, and moves it to and from the entity
 * reader and writer. The list is read lazily: `setDynamicReader` must run first, or the getter
 * just returns the stored field. Two bit sets track its state: setter bits mark properties that
 * were assigned, and getter bits mark properties already read, with bit 1 for the track list.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class CurrentDownloadBatch(
    val playListId: String
): DynamicEntityWithAutoRead {

    // Loaded once from the dynamic reader unless it was assigned explicitly.
    var simpleTrackVOList: List<SimpleTrackVO>? = null
        get() {
            val reader = __reader__
            // The read runs at most once, and never after an explicit assignment; the getter bit
            // is set even when the read yields null.
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                val list = reader.readList(this, "simpleTrackVOList", "simpleTrackVOList", SimpleTrackVO::class.java)
                // A null read keeps the current field, so the getter then returns whatever was
                // stored before.
                if (list != null) {
                    field = list
                }
            }
            return field
        }
        set(value) {
            __setterBitSet__.set(1)
            field = value
        }

    override fun getPrimaryKey(): String =
        playListId

    private var __reader__: EntityPropertyReader? = null


    private var __setterBitSet__ = BitSet()

    private var __getterBitSet__ = BitSet()

    override fun tableName(): String {
        return super.tableName()
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        // Reading the list here goes through the getter, so it can trigger the lazy read.
        writer.putValue(this, "simpleTrackVOList", "simpleTrackVOList", simpleTrackVOList, List::class.java)
        writer.putValue(this, "playListId", "playListId", playListId, String::class.java)
        com.facebook.react.views.image.a_2.b(
            writer, 2, currentTimeMillis,
            "com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch", "eachField", null
        )
    }

    /**
     * Returns -1 after calling super, because this entity's key is the string id.
     */
    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }

    /**
     * Any key other than the two listed reports false.
     */
    override fun isAssigned(key: String): Boolean {
        return when (key) {
            "simpleTrackVOList" -> __setterBitSet__.get(1)
            "playListId" -> __setterBitSet__.get(0)
            else -> false
        }
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.__reader__ = reader
    }

    /**
     * Only the track list is written, and only if it was assigned; the version passed to
     * `onVersionChange` is 1 when it was written and 0 when nothing was.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var version = 1
        if (__setterBitSet__.get(1)) {
            writer.putValue(this, "simpleTrackVOList", "simpleTrackVOList", simpleTrackVOList, List::class.java)
        } else {
            version = 0
        }
        writer.onVersionChange(version)
    }
}
