/*
 * Holds one lazily loaded list of listen-time records as a dynamic entity. The record getter reads
 * the list at most once from the reader passed to setDynamicReader, and the setter marks the field
 * as assigned. isAssigned and writeAssignedFieldTo report and write the field only after that mark
 * is set, while eachField always writes the stored list.
 */
package com.tencent.wehear.module.audio

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVReportListenTime : DynamicEntityWithAutoRead {
    companion object {
        private const val FIELD_RECORD = "record"
    }

    private var reader: EntityPropertyReader? = null

    // Raw storage of the record; field writers use it directly so the lazy read is not triggered
    private var recordValue: List<KVReportListenTimeInfo>? = null

    /**
     * Bit 0 records that the setter ran; once it is set, the getter never consults the reader and
     * writeAssignedFieldTo includes the field.
     */
    private val setterBitSet: BitSet = BitSet()
    /**
     * Bit 0 records that a read was attempted, so a reader that returned null is not asked again
     * on a later get.
     */
    private val getterBitSet: BitSet = BitSet()

    var record: List<KVReportListenTimeInfo>?
        get() {
            val reader = this.reader
            // Read the value once from the dynamic reader unless it was assigned explicitly
            if (reader != null && !setterBitSet.get(0) && !getterBitSet.get(0)) {
                getterBitSet.set(0)
                val list = reader.readList(this, FIELD_RECORD, FIELD_RECORD, KVReportListenTimeInfo::class.java)
                if (list != null) {
                    recordValue = list
                }
            }
            return recordValue
        }
        set(value) { setterBitSet.set(0); recordValue = value }

    override fun eachField(writer: EntityWriter) {
        val start = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, FIELD_RECORD, FIELD_RECORD, recordValue, List::class.java)
        com.facebook.react.views.image.a_2.b(writer, 1, start,
            "com.tencent.wehear.module.audio.KVReportListenTime", "eachField", null)
    }

    override fun isAssigned(name: String): Boolean {
        if (FIELD_RECORD == name) {
            return setterBitSet.get(0)
        }
        return false
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.reader = reader
    }

    /**
     * Writes the field only when the setter ran, then passes the written count, 0 or 1, to onEnd.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        val set = setterBitSet
        var count = 0
        if (set.get(0)) {
            count = 1
            writer.writeField(this, FIELD_RECORD, FIELD_RECORD, recordValue, List::class.java)
        }
        writer.onEnd(count)
    }
}
