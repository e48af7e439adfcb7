package app.db

import java.io.Closeable

/**
 * Closeable, so callers should close it once done reading rows.
 */
interface RowCursor : Closeable {
    fun next(): Boolean
    fun getString(index: Int): String?
    fun getLong(index: Int): Long?
}
