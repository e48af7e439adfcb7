/*
 * Holds two boolean settings as an entity whose values can be read lazily from an
 * EntityPropertyReader. Each property has a backing field plus a bit in two BitSets, index 0 for
 * firstIn and 1 for finishPrivacyAlert. The setter bit records that code assigned the value, and
 * the getter bit records that the reader was already asked. Writers receive either every backing
 * field or only the assigned ones.
 */
package com.tencent.wehear

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class AppInstallInfo : DynamicEntityWithAutoRead {
    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }

    private var finishPrivacyAlertField = false

    var finishPrivacyAlert: Boolean
        get() {
            val currentReader = reader
            // The reader is asked at most once per property and never after a setter ran, so an
            // assigned value is not replaced; the current field value goes along as the last
            // argument.
            if (currentReader != null && !setterBitSet.get(1) && !getterBitSet.get(1)) {
                getterBitSet.set(1)
                finishPrivacyAlertField = currentReader.getBoolean(this, "finishPrivacyAlert", "finishPrivacyAlert", finishPrivacyAlertField)
            }
            return finishPrivacyAlertField
        }
        set(value) {
            setterBitSet.set(1)
            finishPrivacyAlertField = value
        }

    private var firstInField = true

    var firstIn: Boolean
        get() {
            val currentReader = reader
            if (currentReader != null && !setterBitSet.get(0) && !getterBitSet.get(0)) {
                getterBitSet.set(0)
                firstInField = currentReader.getBoolean(this, "firstIn", "firstIn", firstInField)
            }
            return firstInField
        }
        set(value) {
            setterBitSet.set(0)
            firstInField = value
        }

    private var reader: EntityPropertyReader? = null

    private val setterBitSet = BitSet()

    private val getterBitSet = BitSet()

    override fun tableName(): String = super.tableName()

    override fun eachField(writer: EntityWriter) {
        val startTime = System.currentTimeMillis()
        writer.onStart()
        // Backing fields are written directly rather than through the getters, so a property not
        // yet read goes out with its default: firstIn true, finishPrivacyAlert false.
        writer.putValue(this, "firstIn", "firstIn", firstInField, Boolean::class.java)
        writer.putValue(this, "finishPrivacyAlert", "finishPrivacyAlert", finishPrivacyAlertField, Boolean::class.java)
        // finishes the pass with the field count and the start time
        com.facebook.react.views.image.a_2.b(writer, 2, startTime, "com.tencent.wehear.AppInstallInfo", "eachField", null)
    }

    /**
     * Only setter bits count here, so a value loaded through the reader reports false.
     */
    override fun isAssigned(fieldName: String): Boolean =
        when(fieldName) {
            "firstIn" -> setterBitSet.get(0)
            "finishPrivacyAlert" -> setterBitSet.get(1)
            else -> false
        }

    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.reader = reader
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        var colCount = 0
        writer.onStart()
        if (setterBitSet.get(0)) {
            colCount += 1
            writer.putValue(this, "firstIn", "firstIn", firstInField, Boolean::class.java)
        }
        if (setterBitSet.get(1)) {
            colCount += 1
            writer.putValue(this, "finishPrivacyAlert", "finishPrivacyAlert", finishPrivacyAlertField, Boolean::class.java)
        }
        // colCount is the number of assigned properties; with only firstIn set it is 1.
        writer.onVersionChange(colCount)
    }
}
