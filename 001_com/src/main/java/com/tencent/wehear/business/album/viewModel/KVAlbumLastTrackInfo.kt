/*
 * Holds one album's last closed track record as a key-value entity whose string field is filled
 * lazily from a DynamicReader and tracked with bit sets. Bit 0 of setterBitSet marks a local
 * assignment, and bit 0 of getterBitSet marks that the reader was already asked. The getter
 * consults the reader at most once and never after a local set. eachField visits every field,
 * while writeAssignedFieldTo visits only the locally assigned one.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.proto.DynamicEntityWithAutoRead
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.DynamicReader
import com.tencent.wehear.proto.ProtoStats
import java.util.BitSet

class KVAlbumLastTrackInfo(
    val albumId: Long
): DynamicEntityWithAutoRead {
    var lastClosedTrackRecord: String = ""
        get() {
            // Read once from the dynamic reader unless the value was assigned locally
            val localDynamicReader: DynamicReader? = this.dynamicReader
            // Example: with a reader set and no assignment, the first get reads and caches the
            // value. Later gets skip the reader even if it returned null, because the field then
            // keeps its current value.
            if (localDynamicReader != null && !this.setterBitSet.get(0) && !this.getterBitSet.get(0)) {
                this.getterBitSet.set(0)
                val value: String? = localDynamicReader.read(this, "lastClosedTrackRecord", "lastClosedTrackRecord")
                if (value != null) {
                    field = value
                }
            }
            return field
        }
        set(value) {
            this.setterBitSet.set(0)
            field = value
        }
    private var dynamicReader: DynamicReader? = null
    private var setterBitSet: BitSet = BitSet()
    private var getterBitSet: BitSet = BitSet()

    override fun getPrimaryKey(): String = super.getPrimaryKey()

    override fun getPrimaryKeyValue(): Long = this.albumId

    override fun tableName(): String = super.tableName()

    override fun eachField(fieldVisitor: DynamicFieldVisitor) {
        // The elapsed milliseconds are passed to ProtoStats.recordCost at the end.
        val currentTimeMillis: Long = System.currentTimeMillis()
        fieldVisitor.onStart()
        val proxy: KVAlbumLastTrackInfo = this
        // Reading the property here can trigger the one-time lazy read.
        fieldVisitor.visit(proxy, "lastClosedTrackRecord", "lastClosedTrackRecord", lastClosedTrackRecord, String::class.java)
        // Long::class.java is the primitive long class
        fieldVisitor.visit(proxy, "albumId", "albumId", albumId, Long::class.java)
        // The count matches the two visit calls above.
        fieldVisitor.onFinish(2)
        ProtoStats.recordCost("com.tencent.wehear.business.album.viewModel.KVAlbumLastTrackInfo", "eachField", System.currentTimeMillis() - currentTimeMillis)
    }

    override fun isAssigned(propertyName: String): Boolean {
        return if ("lastClosedTrackRecord" == propertyName) this.setterBitSet.get(0) else "albumId" == propertyName && this.setterBitSet.get(1)
    }

    override fun setDynamicReader(dynamicReader: DynamicReader) {
        this.dynamicReader = dynamicReader
    }

    override fun writeAssignedFieldTo(fieldVisitor: DynamicFieldVisitor) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        fieldVisitor.onStart()
        var i = 0
        // Only bit 0 is checked, so with no local assignment nothing is visited and onFinish gets
        // 0.
        if (this.setterBitSet.get(0)) {
            i = 1
            fieldVisitor.visit(this, "lastClosedTrackRecord", "lastClosedTrackRecord", lastClosedTrackRecord, String::class.java)
        }
        fieldVisitor.onFinish(i)
        ProtoStats.recordCost("com.tencent.wehear.business.album.viewModel.KVAlbumLastTrackInfo", "writeAssignedFieldTo", System.currentTimeMillis() - currentTimeMillis)
    }
}
