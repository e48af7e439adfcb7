package app.imageselect

import android.database.Cursor
import java.io.Closeable

/** The long of the named column in the cursor's current row. */
fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndexOrThrow(columnName))

/** The string of the named column in the cursor's current row (null for a null value). */
fun Cursor.getString(columnName: String): String? = getString(getColumnIndexOrThrow(columnName))

/** Closes, ignoring any error. */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (ignored: Exception) {
    }
}
