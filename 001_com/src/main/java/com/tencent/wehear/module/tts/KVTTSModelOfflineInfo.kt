/*
 * Keeps one Int setting, version, as a dynamic entity that can load it lazily from an
 * EntityPropertyReader. Two bit sets track per-field state, with bit 0 standing for version: the
 * setter bit marks a local assignment and the getter bit marks a finished read. getVersion
 * consults the reader only while neither bit is set, so a local value always wins and the reader
 * is called at most once. eachField writes the field unconditionally, while writeAssignedFieldTo
 * writes it only after setVersion has run.
 */
package com.tencent.wehear.module.tts

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.facebook.react.views.image.FieldTracer
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import java.util.BitSet

class KVTTSModelOfflineInfo : DynamicEntityWithAutoRead {
    private var version = 0

    private var __reader__: EntityPropertyReader? = null

    private var __setterBitSet__ = BitSet()

    private var __getterBitSet__ = BitSet()

    override fun getPrimaryKey(): String {
        return super.getPrimaryKey()
    }

    override fun getPrimaryKeyValue(): Long {
        return super.getPrimaryKeyValue()
    }

    fun setVersion(value: Int) {
        __setterBitSet__.set(0)
        version = value
    }

    override fun tableName(): String {
        return super.tableName()
    }

    override fun eachField(fieldCollector: EntityWriter) {
        val begin = System.currentTimeMillis()
        fieldCollector.onStart()
        fieldCollector.putValue(this, "version", "version", version, Int::class.javaPrimitiveType)
        // onEnd receives the number of fields written, which here is always 1.
        fieldCollector.onEnd(1)
        FieldTracer.trace(null, 1, begin, "com.tencent.wehear.module.tts.KVTTSModelOfflineInfo", "eachField", null)
    }

    fun getVersion(): Int {
        val __reader__ = this.__reader__
        if (__reader__ != null) {
            if (!__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                version = __reader__.readInt(this, "version", "version", version)
            }
        }
        return version
    }

    override fun isAssigned(fieldName: String): Boolean {
        // Assignment is reported only from the setter bit, so a value loaded through the reader
        // does not count.
        return "version" == fieldName && __setterBitSet__.get(0)
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        val begin = System.currentTimeMillis()
        var count = 0
        writer.onStart()
        if (__setterBitSet__.get(0)) {
            count++
            writer.putValue(this, "version", "version", version, Int::class.javaPrimitiveType)
        }
        // count is 1 if setVersion has run and 0 otherwise.
        writer.onEnd(count)
        FieldTracer.trace(null, count, begin, "com.tencent.wehear.module.tts.KVTTSModelOfflineInfo", "writeAssignedFieldTo", null)
    }
}
