/*
 * Holds two persisted values, a Long notice timestamp and an UpgradeResp, and loads each lazily
 * from an EntityPropertyReader. A setter bitset marks fields assigned locally, and a getter bitset
 * marks fields already read. As a result, each getter asks the reader at most once and never
 * overwrites a locally set value. Reads happen only after setDynamicReader has been called.
 */
package com.tencent.wehear.module.deploy

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVUpgrade : DynamicEntityWithAutoRead {
    private var __reader__: EntityPropertyReader? = null
    private var appUpdateLastNoticeTimeValue: Long = 0L
    private var dataValue: UpgradeResp? = null

    // bit 0: data, bit 1: appUpdateLastNoticeTime
    private var __setterBitSet__ = BitSet()
    /**
     * The getter bit is set before the read, so a field is fetched from the reader at most once
     * even if it is read again later.
     */
    private var __getterBitSet__ = BitSet()

    /**
     * 上次提示版本更新时间
     */
    var appUpdateLastNoticeTime: Long
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
                __getterBitSet__.set(1)
                appUpdateLastNoticeTimeValue = reader.readLong(
                    this,
                    "appUpdateLastNoticeTime",
                    "appUpdateLastNoticeTime",
                    appUpdateLastNoticeTimeValue
                )
            }
            return appUpdateLastNoticeTimeValue
        }
        set(value) {
            __setterBitSet__.set(1)
            appUpdateLastNoticeTimeValue = value
        }

    var data: UpgradeResp?
        get() {
            val reader = __reader__
            if (reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
                __getterBitSet__.set(0)
                val resp = reader.readObject(this, "data", "data", UpgradeResp::class.java)
                // A null result keeps the existing dataValue. The Long field, by contrast, always
                // takes the reader's answer, with its current value passed as the fallback.
                if (resp != null) {
                    dataValue = resp
                }
            }
            return dataValue
        }
        set(value) {
            __setterBitSet__.set(0)
            dataValue = value
        }

    override fun eachField(writer: EntityWriter) {
        // eachField writes the backing fields directly, so values that no getter has loaded yet
        // are written as they sit in memory.
        val currentTimeMillis = System.currentTimeMillis()
        writer.onStart()
        writer.write(
            this,
            "appUpdateLastNoticeTime",
            "appUpdateLastNoticeTime",
            appUpdateLastNoticeTimeValue,
            java.lang.Long.TYPE
        )
        writer.write(this, "data", "data", dataValue, UpgradeResp::class.java)
        com.facebook.react.views.image.a_2.b(
            writer,
            2,
            currentTimeMillis,
            "com.tencent.wehear.module.deploy.KVUpgrade",
            "eachField",
            null
        )
    }

    /**
     * Reports only local assignment through the setter bit. Any other name returns false.
     */
    override fun isAssigned(fieldName: String): Boolean {
        val index = when (fieldName) {
            "appUpdateLastNoticeTime" -> 1
            "data" -> 0
            else -> return false
        }
        return __setterBitSet__.get(index)
    }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        __reader__ = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        // count holds how many fields were written. For example, with only appUpdateLastNoticeTime
        // set, data is skipped and onEnd receives 1.
        var count = 0
        if (__setterBitSet__.get(0)) {
            writer.write(this, "data", "data", dataValue, UpgradeResp::class.java)
            count = 1
        }
        if (__setterBitSet__.get(1)) {
            count++
            writer.write(
                this,
                "appUpdateLastNoticeTime",
                "appUpdateLastNoticeTime",
                appUpdateLastNoticeTimeValue,
                java.lang.Long.TYPE
            )
        }
        writer.onEnd(count)
    }
}
