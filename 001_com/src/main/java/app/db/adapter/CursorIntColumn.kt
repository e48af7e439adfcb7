/*
 * Reads a cursor's integer column and returns JsonUtils.encodeInt of that value.
 */
package app.db.adapter

import android.database.Cursor
import app.json.JsonUtils

object CursorIntColumn : (Cursor, Int) -> Any? {
    override fun invoke(cursor: Cursor, columnIndex: Int): Any? = JsonUtils.encodeInt(cursor.getInt(columnIndex))
}
