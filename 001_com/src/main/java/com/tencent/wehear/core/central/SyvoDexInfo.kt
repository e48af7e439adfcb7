/*
 * Holds five Long counters, a String label and a nullable list of SyvoDexExchangeItem, and can
 * fill each field lazily from an EntityPropertyReader attached through setDynamicReader. Once a
 * reader is attached, a getter asks it for its field at most once, and only if that field was
 * never set locally. A setter marks the field as locally assigned, so the reader is never asked
 * for it afterwards. The two bitsets share one fixed index per field, and the getters, setters,
 * isAssigned and writeAssignedFieldTo must all agree on those indices. eachField writes every
 * backing value, while writeAssignedFieldTo writes only the locally assigned ones and reports how
 * many it wrote.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class SyvoDexInfo : DynamicEntityWithAutoRead {

    /**
     * Null until setDynamicReader is called; while it is null, every getter simply returns its
     * backing field.
     */
    private var __reader__: EntityPropertyReader? = null

    // One bit per field: set when assigned locally, or once its value was read from the reader.
    private var __setterBitSet__ = BitSet()
    private var __getterBitSet__ = BitSet()

    /**
     * Bit indices used by both bitsets are label 0, remainSeconds 1, weeklyListenSeconds 2,
     * totalListenSeconds 3, todayListenSeconds 4, todayConsumeFreeTime 5 and items 6. A new field
     * needs an unused index that is used the same way in every place the bitsets are touched.
     */
    private var _items: List<SyvoDexExchangeItem>? = null
    private var _todayConsumeFreeTime: Long = 0
    private var _todayListenSeconds: Long = 0
    private var _totalListenSeconds: Long = 0
    private var _weeklyListenSeconds: Long = 0
    private var _label: String = ""
    /**
     * Starts at -1 rather than 0 like the other counters. eachField writes this value, and
     * readLong receives it as its last argument, until something replaces it.
     */
    private var _remainSeconds: Long = -1L

    var label: String
        get() {
            val reader = __reader__
            // The reader is asked only when three things hold: a reader is attached, the field was
            // never set locally, and it was not read before. For example, after label = "x" the
            // reader is never asked for label.
            if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                // The bit is set before the read, so if the reader returns null or throws, later
                // calls skip the reader and return the backing field.
                __getterBitSet__.set(0)
                val s = reader.readString(this, "label", "label")
                // A null from the reader keeps the current backing value instead of overwriting
                // it.
                if (s != null) {
                    _label = s
                }
            }
            return _label
        }
        set(value) {
            // Setting bit 0 makes isAssigned("label") return true, blocks any later reader lookup
            // and puts label into writeAssignedFieldTo.
            __setterBitSet__.set(0)
            _label = value
        }

    var items: List<SyvoDexExchangeItem>?
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(6) && !__getterBitSet__.get(6)) {
                __getterBitSet__.set(6)
                val list = reader.readList(this, "items", "items", SyvoDexExchangeItem::class.java)
                // As with label, a null list from the reader leaves _items unchanged, so it stays
                // null until something sets it.
                if (list != null) {
                    _items = list
                }
            }
            return _items
        }
        set(value) {
            // Assigning null still sets bit 6, so an explicit null counts as assigned and is
            // written by writeAssignedFieldTo.
            __setterBitSet__.set(6)
            _items = value
        }

    var remainSeconds: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                // Unlike the String and list getters, the Long result is always stored; the
                // current value goes in as readLong's last argument.
                _remainSeconds = reader.readLong(this, "remainSeconds", "remainSeconds", _remainSeconds)
            }
            return _remainSeconds
        }
        set(value) {
            __setterBitSet__.set(1)
            _remainSeconds = value
        }

    var todayConsumeFreeTime: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(5) && !__getterBitSet__.get(5)) {
                __getterBitSet__.set(5)
                _todayConsumeFreeTime = reader.readLong(this, "todayConsumeFreeTime", "todayConsumeFreeTime",
                        _todayConsumeFreeTime)
            }
            return _todayConsumeFreeTime
        }
        set(value) {
            __setterBitSet__.set(5)
            _todayConsumeFreeTime = value
        }

    /**
     * 今日累积的听书
     */
    var todayListenSeconds: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(4) && !__getterBitSet__.get(4)) {
                __getterBitSet__.set(4)
                _todayListenSeconds = reader.readLong(this, "todayListenSeconds", "todayListenSeconds", _todayListenSeconds)
            }
            return _todayListenSeconds
        }
        set(value) {
            __setterBitSet__.set(4)
            _todayListenSeconds = value
        }

    var totalListenSeconds: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(3) && !__getterBitSet__.get(3)) {
                __getterBitSet__.set(3)
                _totalListenSeconds = reader.readLong(this, "totalListenSeconds", "totalListenSeconds", _totalListenSeconds)
            }
            return _totalListenSeconds
        }
        set(value) {
            __setterBitSet__.set(3)
            _totalListenSeconds = value
        }

    /**
     * 本周累积的听书
     */
    var weeklyListenSeconds: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {
                __getterBitSet__.set(2)
                _weeklyListenSeconds = reader.readLong(this, "weeklyListenSeconds", "weeklyListenSeconds",
                        _weeklyListenSeconds)
            }
            return _weeklyListenSeconds
        }
        set(value) {
            __setterBitSet__.set(2)
            _weeklyListenSeconds = value
        }

    /**
     * Writes all seven fields from the private variables, not through the getters. A field not yet
     * fetched from an attached reader therefore goes out with its local value, such as -1 for
     * remainSeconds.
     */
    override fun eachField(writer: EntityWriter) {
        // Taken before onStart, so the final call gets the time from before any field was written,
        // together with 7, the number of writeField calls above.
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.writeField(this, "todayConsumeFreeTime", "todayConsumeFreeTime", _todayConsumeFreeTime, Long::class.java)
        writer.writeField(this, "todayListenSeconds", "todayListenSeconds", _todayListenSeconds, Long::class.java)
        writer.writeField(this, "weeklyListenSeconds", "weeklyListenSeconds", _weeklyListenSeconds, Long::class.java)
        writer.writeField(this, "remainSeconds", "remainSeconds", _remainSeconds, Long::class.java)
        writer.writeField(this, "label", "label", _label, String::class.java)
        writer.writeField(this, "items", "items", _items, List::class.java)
        writer.writeField(this, "totalListenSeconds", "totalListenSeconds", _totalListenSeconds, Long::class.java)
        com.facebook.react.views.image.a_2.b(writer, 7, currentTimeMillis, "com.tencent.wehear.core.central.SyvoDexInfo",
                "eachField", null)
    }

    /**
     * Reports only local assignment from __setterBitSet__. A value that came from the reader
     * counts as unassigned, and any name not listed here returns false.
     */
    override fun isAssigned(name: String): Boolean {
        if ("todayConsumeFreeTime" == name) {
            return __setterBitSet__.get(5)
        }
        if ("todayListenSeconds" == name) {
            return __setterBitSet__.get(4)
        }
        if ("weeklyListenSeconds" == name) {
            return __setterBitSet__.get(2)
        }
        if ("remainSeconds" == name) {
            return __setterBitSet__.get(1)
        }
        if ("label" == name) {
            return __setterBitSet__.get(0)
        }
        if ("items" == name) {
            return __setterBitSet__.get(6)
        }
        if ("totalListenSeconds" == name) {
            return __setterBitSet__.get(3)
        }
        return false
    }

    /**
     * Replaces the reader without clearing __getterBitSet__, so fields already read from an
     * earlier reader are not read again from the new one.
     */
    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    /**
     * Writes only fields whose setter bit is set, in bit-index order, and passes the number
     * written to onEnd. For example, after setting only label and items, two fields are written
     * and onEnd(2) is called.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var count = 0
        if (__setterBitSet__.get(0)) {
            writer.writeField(this, "label", "label", _label, String::class.java)
            // Same as count++ here, because count starts at 0.
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.writeField(this, "remainSeconds", "remainSeconds", _remainSeconds, Long::class.java)
        }
        if (__setterBitSet__.get(2)) {
            count++
            writer.writeField(this, "weeklyListenSeconds", "weeklyListenSeconds", _weeklyListenSeconds, Long::class.java)
        }
        if (__setterBitSet__.get(3)) {
            count++
            writer.writeField(this, "totalListenSeconds", "totalListenSeconds", _totalListenSeconds, Long::class.java)
        }
        if (__setterBitSet__.get(4)) {
            count++
            writer.writeField(this, "todayListenSeconds", "todayListenSeconds", _todayListenSeconds, Long::class.java)
        }
        if (__setterBitSet__.get(5)) {
            count++
            writer.writeField(this, "todayConsumeFreeTime", "todayConsumeFreeTime", _todayConsumeFreeTime, Long::class.java)
        }
        if (__setterBitSet__.get(6)) {
            count++
            writer.writeField(this, "items", "items", _items, List::class.java)
        }
        // Still called when nothing was assigned; count is then 0.
        writer.onEnd(count)
    }
}
