package app.concurrent

/**
 * An immutable table of one value per thread id, the ids sorted; a new thread gets a new table
 * (withEntry), an existing one's slot is written in place.
 */
class ThreadLocalEntries(private val ids: LongArray, val values: Array<Any?>) {

    /** The slot of the thread id, or a negative number when it has none. */
    fun indexOf(id: Long): Int = ids.binarySearch(id)

    fun withEntry(id: Long, value: Any?): ThreadLocalEntries {
        val at = -(indexOf(id) + 1)
        val newIds = LongArray(ids.size + 1)
        val newValues = arrayOfNulls<Any?>(ids.size + 1)
        ids.copyInto(newIds, 0, 0, at)
        values.copyInto(newValues, 0, 0, at)
        newIds[at] = id
        newValues[at] = value
        ids.copyInto(newIds, at + 1, at)
        values.copyInto(newValues, at + 1, at)
        return ThreadLocalEntries(newIds, newValues)
    }
}
