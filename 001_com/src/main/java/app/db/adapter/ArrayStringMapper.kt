package app.db.adapter

import android.database.Cursor

/**
 * Reads the column with getString, the same path as StringColumnMapper.
 */
object ArrayStringMapper : (Cursor, Int) -> Any? {

    override fun invoke(cursor: Cursor, index: Int): Any? {
        return kl.h_2.j(cursor.getString(index))
    }
}
