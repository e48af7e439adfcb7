package app.db.adapter

import com.squareup.sqldelight.Query

/**
 * Checks the row count of the statement just run (a `SELECT changes()` query); throws when it
 * changed no row, so the enclosing transaction rolls back.
 */
fun requireChanged(changes: Query<Long>) {
    check(LongQueries.isPositive(changes)) { "no row changed" }
}
