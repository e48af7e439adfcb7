/*
 * Returns JsonUtils.toJsonElement applied to the cursor's string value at the given column index.
 */
package app.db.adapter

import android.database.Cursor

object SetStringMapper : (Cursor, Int) -> Any? {

    override fun invoke(cursor: Cursor, index: Int): Any? {
        return app.json.JsonUtils.toJsonElement(cursor.getString(index))
    }
}
