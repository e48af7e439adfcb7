/*
 * Stores three Long values, milliseconds per word and the duration in seconds and total word count
 * used for statistics, which are read lazily from an EntityPropertyReader and written through an
 * EntityWriter. Each field owns one bit index, and two BitSets share those indexes: setterBitSet
 * marks values assigned by a setter, and getterBitSet marks values already fetched from the
 * reader. A getter asks the reader at most once, only after setDynamicReader has attached one, and
 * only while the field has not been set locally. eachField writes every field, while
 * writeAssignedFieldTo writes only the assigned ones.
 */
package com.tencent.wehear.module.tts

import com.facebook.react.views.image.a_2
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVEstimateInfo : DynamicEntityWithAutoRead {
    private var reader: EntityPropertyReader? = null
    /**
     * Bit 0 is msPerWord, bit 1 is statisticsDurationSecond and bit 2 is statisticsTotalWordCount;
     * isAssigned, writeAssignedFieldTo and the accessors must all use these same indexes.
     */
    private val setterBitSet = BitSet()
    private val getterBitSet = BitSet()

    override fun eachField(writer: EntityWriter) {
        val start = System.currentTimeMillis()
        writer.onStart()
        // Must equal the number of putValue calls below, which is three here.
        var fieldSize = 3
        // Reads the backing fields rather than the getters, so values not yet loaded are written
        // as they stand and no reader load is triggered.
        writer.putValue(
            this,
            EntityPropertyField_statisticsDurationSecond,
            FIELD_statisticsDurationSecond,
            statisticsDurationSecondValue,
            java.lang.Long.TYPE
        )
        writer.putValue(this, EntityPropertyField_msPerWord, FIELD_msPerWord, msPerWordValue, java.lang.Long.TYPE)
        writer.putValue(this, EntityPropertyField_statisticsTotalWordCount, FIELD_statisticsTotalWordCount, statisticsTotalWordCountValue, java.lang.Long.TYPE)
        a_2.b(writer, fieldSize, start, "com.tencent.wehear.module.tts.KVEstimateInfo", "eachField", null)
    }

    override fun setDynamicReader(source: EntityPropertyReader) {
        this.reader = source
    }

    /**
     * Only a setter call counts as assigned; a value loaded from the reader does not, and an
     * unknown name gives false.
     */
    override fun isAssigned(field: String): Boolean {
        fun isStatisticsDurationSecond(field: String): Boolean {
            return field == FIELD_statisticsDurationSecond
        }

        fun isMsPerWord(field: String): Boolean {
            return field == FIELD_msPerWord
        }

        fun isStatisticsTotalWordCount(field: String): Boolean {
            return field == FIELD_statisticsTotalWordCount
        }

        when {
            isStatisticsDurationSecond(field) -> {
                return setterBitSet[1]
            }
            isMsPerWord(field) -> {
                return setterBitSet[0]
            }
            isStatisticsTotalWordCount(field) -> {
                return setterBitSet[2]
            }
        }
        return false
    }

    /**
     * Writes the set fields in bit order, then passes the number written to onVersionChange; with
     * none assigned it still calls onStart and onVersionChange(0).
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        var fieldSize = 0
        writer.onStart()
        if (setterBitSet[0]) {
            writer.putValue(
                this,
                com.tencent.wehear.module.tts.KVEstimateInfo.EntityPropertyField_msPerWord,
                com.tencent.wehear.module.tts.KVEstimateInfo.FIELD_msPerWord,
                this.msPerWordValue,
                java.lang.Long.TYPE
            )
            ++fieldSize
        }

        if (setterBitSet[1]) {
            writer.putValue(
                this,
                com.tencent.wehear.module.tts.KVEstimateInfo.EntityPropertyField_statisticsDurationSecond,
                com.tencent.wehear.module.tts.KVEstimateInfo.FIELD_statisticsDurationSecond,
                this.statisticsDurationSecondValue,
                java.lang.Long.TYPE
            )
            ++fieldSize
        }

        if (setterBitSet[2]) {
            writer.putValue(
                this,
                com.tencent.wehear.module.tts.KVEstimateInfo.EntityPropertyField_statisticsTotalWordCount,
                com.tencent.wehear.module.tts.KVEstimateInfo.FIELD_statisticsTotalWordCount,
                this.statisticsTotalWordCountValue,
                java.lang.Long.TYPE
            )
            ++fieldSize
        }

        writer.onVersionChange(fieldSize)
    }

    companion object {
        private const val EntityPropertyField_statisticsDurationSecond = "statisticsDurationSecond"
        private const val FIELD_statisticsDurationSecond = "statisticsDurationSecond"
        private const val EntityPropertyField_statisticsTotalWordCount = "statisticsTotalWordCount"
        private const val FIELD_statisticsTotalWordCount = "statisticsTotalWordCount"
        private const val EntityPropertyField_msPerWord = "msPerWord"
        private const val FIELD_msPerWord = "msPerWord"
    }

    /**
     * Returned when no reader is attached, and given to getLong as the default when the reader
     * holds no value.
     */
    private var msPerWordValue = 100L

    /**
     * 每个字多少毫秒
     */
    var msPerWord: Long
        get() {
            reader?.let {
                // The setter check means a locally set value is never overwritten by the reader.
                if (!setterBitSet.get(0) && !getterBitSet.get(0)) {
                    // Marked before reading, so the reader is asked only once even if it just
                    // returns the default.
                    getterBitSet.set(0)
                    msPerWordValue = it.getLong(this, EntityPropertyField_msPerWord, FIELD_msPerWord, this.msPerWordValue)
                }
            }
            return msPerWordValue
        }

        set(value) {
            // This also blocks any later reader load and makes the field count in isAssigned and
            // writeAssignedFieldTo.
            setterBitSet.set(0)
            msPerWordValue = value
        }

    private var statisticsDurationSecondValue: Long = 0L

    /**
     * 统计用时长(秒)
     */
    var statisticsDurationSecond: Long
        get() {
            reader?.let {
                if (!setterBitSet.get(1) && !getterBitSet.get(1)) {
                    getterBitSet.set(1)
                    statisticsDurationSecondValue = it.getLong(this, EntityPropertyField_statisticsDurationSecond, FIELD_statisticsDurationSecond, this.statisticsDurationSecondValue)
                }
            }
            return statisticsDurationSecondValue
        }
        set(value) {
            setterBitSet.set(1)
            statisticsDurationSecondValue = value
        }

    private var statisticsTotalWordCountValue: Long = 0L

    /**
     * 统计用总字数(个)
     */
    var statisticsTotalWordCount: Long
        get() {
            reader?.let {
                if (!setterBitSet.get(2) && !getterBitSet.get(2)) {
                    getterBitSet.set(2)
                    statisticsTotalWordCountValue = it.getLong(this, EntityPropertyField_statisticsTotalWordCount, FIELD_statisticsTotalWordCount, this.statisticsTotalWordCountValue)
                }
            }
            return statisticsTotalWordCountValue
        }
        set(value) {
            setterBitSet.set(2)
            statisticsTotalWordCountValue = value
        }
}
