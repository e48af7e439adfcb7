/*
 * Reads the column as a Long and returns JsonUtils.encodeInt of it.
 */
package app.db.adapter

import android.database.Cursor

object LongColumnMapper : (Cursor, Int) -> Any? {

	override fun invoke(cursor: Cursor, index: Int): Any? {
		return app.json.JsonUtils.encodeInt(cursor.getLong(index))
	}
}
