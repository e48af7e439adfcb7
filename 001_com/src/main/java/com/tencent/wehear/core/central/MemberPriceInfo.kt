/*
 * Holds a membership price list and its rights as an entity whose two list fields can be filled by
 * setters or, lazily, from a dynamic reader. Setters record the field in __setterBitSet__. Getters
 * consult the reader only for a field that was never set and never read, and they record the
 * attempt in __getterBitSet__. setDynamicReader has to be called before a getter for any lazy read
 * to happen. The writer methods read the backing fields directly, so a value not yet fetched
 * through a getter is written as it currently stands.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class MemberPriceInfo : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    private var items: List<MemberPriceItem>? = null
    private var rightsInfo: List<RightInfo>? = null

    // Bit 0 stands for items, bit 1 for rightsInfo.
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    /**
     * The parent method is still called, but its result is ignored; the key name returned is
     * always "id".
     */
    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    /**
     * Always returns -1, whatever the parent returns.
     */
    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }

    /**
     * Setting bit 0 makes later getItems calls skip the reader and makes isAssigned("items") true,
     * even when the list passed in is null.
     */
    fun setItems(items: List<MemberPriceItem>?) {
        __setterBitSet__.set(0)
        this.items = items
    }

    fun setRightsInfo(rightsInfo: List<RightInfo>?) {
        __setterBitSet__.set(1)
        this.rightsInfo = rightsInfo
    }

    override fun tableName(): String {
        return super.tableName()
    }

    /**
     * Writes both fields from their backing values, rightsInfo first, whether or not they were
     * assigned.
     */
    override fun eachField(writer: EntityWriter) {
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "rightsInfo", "rightsInfo", rightsInfo, List::class.java)
        writer.putValue(this, "items", "items", items, List::class.java)
        com.facebook.react.views.image.a_2.b(writer, 2, currentTimeMillis,
                "com.tencent.wehear.core.central.MemberPriceInfo", "eachField", null)
    }

    // Reads the value from the dynamic reader once, unless it was set explicitly.
    fun getItems(): List<MemberPriceItem>? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
            // The bit is set before the read, so a null result or a thrown exception is not
            // retried on a later call. A null list leaves the current value in place.
            __getterBitSet__.set(0)
            val list = reader.readList(this, "items", "items", MemberPriceItem::class.java)
            if (list != null) {
                items = list
            }
        }
        return items
    }

    fun getRightsInfo(): List<RightInfo>? {
        val reader = __reader__
        if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
            __getterBitSet__.set(1)
            val list = reader.readList(this, "rightsInfo", "rightsInfo", RightInfo::class.java)
            if (list != null) {
                rightsInfo = list
            }
        }
        return rightsInfo
    }

    /**
     * Reports setter assignments only; a value filled lazily through a getter still counts as
     * unassigned.
     */
    override fun isAssigned(fieldName: String): Boolean {
        return when (fieldName) {
            "rightsInfo" -> __setterBitSet__.get(1)
            "items" -> __setterBitSet__.get(0)
            else -> false
        }
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Writes only the fields whose setter bit is set and passes their number to onEnd: items alone
     * gives 1, both fields give 2, neither gives 0.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer!!.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            writer.putValue(this, "items", "items", items, List::class.java)
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.putValue(this, "rightsInfo", "rightsInfo", rightsInfo, List::class.java)
        }
        writer.onEnd(count)
    }

}
