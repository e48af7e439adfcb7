/*
 * Same as CursorIntColumn: reads the column's int and returns JsonUtils.encodeInt of it.
 */
package app.db.adapter

import android.database.Cursor
import app.json.JsonUtils

object CursorIntColumnReader : (Cursor, Int) -> Any? {
    override fun invoke(cursor: Cursor, columnIndex: Int): Any? {
        return JsonUtils.encodeInt(cursor.getInt(columnIndex))
    }
}
