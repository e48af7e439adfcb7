/*
 * Holds a single String, the model id, which is read lazily from an EntityPropertyReader and
 * written through an EntityWriter, with the model at bit 0 of both BitSets. A local set always
 * wins over the reader, and writeAssignedFieldTo emits the field only after it has been set.
 */
package com.tencent.wehear.module.tts

import app.audio.VoiceCatalog
import com.facebook.react.views.image.a_2
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class KVTTSModel: DynamicEntityWithAutoRead {
    private var reader: EntityPropertyReader? = null
    private val setterBitSet = BitSet()
    private val getterBitSet = BitSet()

    override fun eachField(writer: EntityWriter) {
        val start = System.currentTimeMillis()
        writer.onStart()
        var fieldSize = 1
        writer.putValue(
            this,
            EntityPropertyField_model,
            FIELD_model,
            modelValue,
            String::class.java
        )
        a_2.b(writer, fieldSize, start, "com.tencent.wehear.module.tts.KVTTSModel", "eachField", null)
    }

    override fun setDynamicReader(source: EntityPropertyReader) {
        this.reader = source
    }

    override fun isAssigned(field: String): Boolean {
        fun isModel(field: String): Boolean {
            return field == FIELD_model
        }

        when {
            isModel(field) -> {
                return setterBitSet[0]
            }
        }
        return false
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        var fieldSize = 0
        writer.onStart()
        if (setterBitSet[0]) {
            writer.putValue(
                this,
                com.tencent.wehear.module.tts.KVTTSModel.EntityPropertyField_model,
                com.tencent.wehear.module.tts.KVTTSModel.FIELD_model,
                this.modelValue,
                String::class.java
            )
            ++fieldSize
        }


        writer.onVersionChange(fieldSize)
    }

    companion object {
        private const val EntityPropertyField_model = "model"
        private const val FIELD_model = "model"
    }

    /**
     * Starts as the catalog's default voice id, which the getter returns when no reader is
     * attached or the reader holds no value.
     */
    private var modelValue: String = VoiceCatalog.defaultVoice.id

    var model: String
        get() {
            reader?.let {
                if (!setterBitSet.get(0) && !getterBitSet.get(0)) {
                    getterBitSet.set(0)
                    // getString may give null; the elvis operator then keeps the current value,
                    // and because the getter bit is already set the reader is not asked again.
                    modelValue = it.getString(this, EntityPropertyField_model, FIELD_model) ?: modelValue
                }
            }
            return modelValue
        }

        set(value) {
            setterBitSet.set(0)
            modelValue = value
        }

}
