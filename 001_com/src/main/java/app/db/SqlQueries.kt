package app.db

import com.squareup.sqldelight.db.SqlDriver

/**
 * Closeable; executeQuery returns a RowCursor, which the caller must close.
 */
typealias SqlQueries = SqlDriver
