/*
 * An entity holding a list of activity strings that is filled lazily from an EntityPropertyReader.
 * If nothing was assigned, the first read of activities pulls the list from the reader once.
 * Assigning a value marks it as assigned, which stops that lazy read and makes
 * writeAssignedFieldTo include the list.
 */
package com.tencent.wehear.service

import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

class AllActivities: DynamicEntityWithAutoRead {

    var activities: List<String>? = null
        get() {
            val r = reader
            if (r != null && !activitiesAssigned && !activitiesRead) {
                activitiesRead = true
                // The read flag is set before the lookup, so the reader is asked only once. A null
                // result keeps the current value.
                field = r.getList(this, "activities", "activities", String::class.java) ?: field
            }
            return field
        }
        set(value) {
            activitiesAssigned = true
            field = value
        }

    private var reader: EntityPropertyReader? = null
    private var activitiesAssigned = false
    private var activitiesRead = false

    override fun setDynamicReader(payload: EntityPropertyReader) {
        reader = payload
    }

    override fun isAssigned(property: String): Boolean = property == "activities" && activitiesAssigned

    override fun eachField(writer: EntityWriter) {
        writer.onStart()
        @Suppress("UNCHECKED_CAST")
        writer.putValue(this, "activities", "activities", activities, List::class.java as Class<List<String>?>)
        writer.onVersionChange(1)
    }

    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        if (activitiesAssigned) {
            @Suppress("UNCHECKED_CAST")
            writer.putValue(this, "activities", "activities", activities, List::class.java as Class<List<String>?>)
        }
        // The version is 1 when the list was written and 0 when nothing was.
        writer.onVersionChange(if (activitiesAssigned) 1 else 0)
    }
}
