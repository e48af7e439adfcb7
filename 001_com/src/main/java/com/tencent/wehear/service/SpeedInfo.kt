/*
 * Holds a speed as a dynamic entity that loads lazily. The store hands in an EntityPropertyReader,
 * and the first read of speed loads "speed" from it unless a value was assigned earlier. eachField
 * writes the current speed, loading it first if needed. writeAssignedFieldTo writes only an
 * assigned speed, and passes version 0 when there is none.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

class SpeedInfo: DynamicEntityWithAutoRead {
    /**
     * Returned while no reader is set and nothing is assigned, and passed to getFloat as its last
     * argument.
     */
    private var speedValue: Float = 1.0f
    private var reader: EntityPropertyReader? = null
    private var speedAssigned = false
    /**
     * Limits the store read to one time; an assignment before the first read skips the read
     * entirely.
     */
    private var speedRead = false

    /** Read once from the store unless set here; a setter marks it for the next save. */
    var speed: Float
        get() {
            val r = reader
            if (r != null && !speedAssigned && !speedRead) {
                speedRead = true
                speedValue = r.getFloat(this, "speed", "speed", speedValue)
            }
            return speedValue
        }
        set(value) {
            speedAssigned = true
            speedValue = value
        }

    override fun setDynamicReader(payload: EntityPropertyReader) {
        reader = payload
    }

    override fun isAssigned(property: String): Boolean = property == "speed" && speedAssigned

    override fun eachField(writer: EntityWriter) {
        writer.onStart()
        writer.putValue(this, "speed", "speed", speed, Float::class.java)
        writer.onVersionChange(1)
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        if (speedAssigned) {
            writer.putValue(this, "speed", "speed", speedValue, Float::class.java)
        }
        writer.onVersionChange(if (speedAssigned) 1 else 0)
    }
}
