/*
 * Stores a playback speed for one play list, keyed by playListId, and reads the stored value
 * lazily from an attached EntityPropertyReader the first time speed is read. setDynamicReader must
 * be called before that first read, or the default is kept. A value assigned locally is never
 * replaced by the store. eachField writes every field, while writeAssignedFieldTo writes only an
 * assigned speed.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

class ComplexSpeedInfo(val playListId: String = "OVERALL_SITUATION_SPEED_ID") :
    DynamicEntityWithAutoRead {
    /**
     * The default id starts at 1.0f and any other id at -1.0f; this is also the fallback passed to
     * getFloat when the store has no speed.
     */
    private var speedValue = if (playListId == "OVERALL_SITUATION_SPEED_ID") {
        1.0f
    } else {
        -1.0f
    }

    private var reader: EntityPropertyReader? = null
    private var speedAssigned = false
    private var speedRead = false

    /** Read once from the store unless set here; a setter marks it for the next save. */
    var speed: Float
        get() {
            val r = reader
            // speedRead stops a second store read, and speedAssigned keeps a setter's value from
            // being overwritten by the stored one.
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

    override fun getPrimaryKey(): String = playListId

    override fun setDynamicReader(payload: EntityPropertyReader) {
        reader = payload
    }

    override fun isAssigned(property: String): Boolean = property == "speed" && speedAssigned

    override fun eachField(writer: EntityWriter) {
        writer.onStart()
        writer.putValue(this, "speed", "speed", speed, Float::class.java)
        writer.putValue(this, "playListId", "playListId", playListId, String::class.java)
        writer.onVersionChange(2)
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        if (speedAssigned) {
            writer.putValue(this, "speed", "speed", speedValue, Float::class.java)
        }
        // Passes 1 when speed was written and 0 when nothing was.
        writer.onVersionChange(if (speedAssigned) 1 else 0)
    }
}
