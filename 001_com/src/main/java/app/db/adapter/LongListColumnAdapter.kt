/*
 * Stores a list of longs as one comma-joined string column and splits it back on read.
 */
package app.db.adapter

import com.squareup.sqldelight.ColumnAdapter

object LongListColumnAdapter : ColumnAdapter<List<Long>, String> {
    override fun decode(databaseValue: String): List<Long> {
        // An empty string must map to an empty list, because splitting it gives one blank element
        // that toLong rejects; this also round-trips an encoded empty list.
        return if (databaseValue.isEmpty()) emptyList() else databaseValue.split(",").map { it.toLong() }
    }

    override fun encode(value: List<Long>): String {
        return value.joinToString(",")
    }
}
