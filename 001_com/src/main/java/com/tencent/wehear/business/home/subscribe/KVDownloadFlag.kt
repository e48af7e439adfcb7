/*
 * Stores one lazily loaded boolean, downloaded, for an entity read through an
 * EntityPropertyReader. Bit 0 of two BitSets records whether the field was assigned and whether it
 * was already read. The first read fetches from the reader, unless a value was set first.
 * eachField writes the field every time; writeAssignedFieldTo writes it only when assigned and
 * reports that count.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVDownloadFlag : DynamicEntityWithAutoRead {
    /**
     * Null until setDynamicReader is called; while null, the getter returns the stored field.
     */
    private var __reader__: EntityPropertyReader? = null
    private var _downloaded: Boolean = false
    private var __setterBitSet__: BitSet = BitSet()
    private var __getterBitSet__: BitSet = BitSet()

    // 未赋值且未读取过时，首次访问从 reader 中读取
    var downloaded: Boolean
        get() {
            val local: EntityPropertyReader? = __reader__
            // For example, with a reader set and nothing assigned, the first get reads once and
            // marks bit 0, and later gets return the cached value. A set before any get means the
            // reader is never consulted.
            if (local != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0, true)
                // The current value is passed as the default for when the reader has no value.
                _downloaded = local.getBoolean(this, "downloaded", "downloaded", _downloaded)
            }
            return _downloaded
        }
        set(value) {
            // Marks the field as assigned, so isAssigned returns true and writeAssignedFieldTo
            // includes it.
            __setterBitSet__.set(0, true)
            _downloaded = value
        }

    override fun getPrimaryKey(): String =
        super.getPrimaryKey()

    override fun getPrimaryKeyValue(): Long =
        super.getPrimaryKeyValue()

    override fun tableName(): String {
        return super.tableName()
    }

    override fun eachField(columnWriter: EntityWriter) {
        val startTime: Long = System.currentTimeMillis()
        columnWriter.onStart()

        run {
            val localDownloaded: Boolean = _downloaded
            // Written whether or not it was assigned.
            columnWriter.putValue(this, "downloaded", "downloaded", localDownloaded, java.lang.Boolean.TYPE)
        }

        com.facebook.react.views.image.a_2.b(columnWriter, 1, startTime, KVDownloadFlag::class.java.getName(), "eachField", null)
    }

    override fun isAssigned(columnName: String): Boolean {
        if ("downloaded" == columnName) {
            // downloaded is the only column known here; every other name gives false.
            return __setterBitSet__.get(0)
        }
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.__reader__ = reader
    }

    override fun writeAssignedFieldTo(columnWriter: EntityWriter) {
        columnWriter.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            val current = 1

            run {
                val localDownloaded: Boolean = _downloaded
                columnWriter.putValue(this, "downloaded", "downloaded", localDownloaded, java.lang.Boolean.TYPE)
            }
            count = current
        }
        // Called even when nothing was written: count is 1 when downloaded was assigned and 0
        // otherwise.
        columnWriter.onVersionChange(count)
    }
}
