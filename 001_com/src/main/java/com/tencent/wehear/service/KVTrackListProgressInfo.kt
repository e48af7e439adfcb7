/*
 * Persists the sync flag of one album, keyed by albumId through getPrimaryKey. isSynced uses bit 1
 * of the setter and getter bitsets: setSynced marks it assigned, and the getter reads it from the
 * dynamic reader at most once, only when it was never set. eachField writes both fields every
 * time, while writeAssignedFieldTo writes only isSynced and only after setSynced.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class KVTrackListProgressInfo(
    // 专辑id
    val albumId: String
) : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    /**
     * Defaults to false, and that value is passed to readBoolean on the first lazy read.
     */
    private var isSynced: Boolean = false
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    override fun getPrimaryKey(): String {
        return albumId
    }

    fun setSynced(isSynced: Boolean) {
        __setterBitSet__.set(1)
        this.isSynced = isSynced
    }

    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, "isSynced", "isSynced", isSynced, Boolean::class.java)
        writer.writeField(this, "albumId", "albumId", albumId, String::class.java)
        com.facebook.react.views.image.a_2.b(writer, 2, currentTimeMillis,
            "com.tencent.wehear.service.KVTrackListProgressInfo", "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        if ("isSynced" == name) {
            return __setterBitSet__.get(1)
        }
        if ("albumId" == name) {
            // Nothing in this class sets bit 0, so this returns false here.
            return __setterBitSet__.get(0)
        }
        return false
    }

    // Reads the value lazily from the reader unless it was set or already read.
    fun isSynced(): Boolean {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
            __getterBitSet__.set(1)
            isSynced = reader.readBoolean(this, "isSynced", "isSynced", isSynced)
        }
        return isSynced
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        val set = __setterBitSet__
        // Starts at 1 and drops to 0 when isSynced was never set, so onEnd receives 1 or 0 and
        // albumId never counts.
        var count = 1
        if (set.get(1)) {
            writer.writeField(this, "isSynced", "isSynced", isSynced, Boolean::class.java)
        } else {
            count = 0
        }
        writer.onEnd(count)
    }
}
