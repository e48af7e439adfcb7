/*
 * Reads the column as an Int and returns JsonUtils.encodeInt of it.
 */
package app.db.adapter

import android.database.Cursor

object IntArrayMapper : (Cursor, Int) -> Any? {

	override fun invoke(cursor: Cursor, index: Int): Any? {
		return app.json.JsonUtils.encodeInt(cursor.getInt(index))
	}
}
