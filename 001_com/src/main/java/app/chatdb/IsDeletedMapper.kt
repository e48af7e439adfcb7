/*
 * Reads the first cursor column as true only when it holds 1.
 */
package app.chatdb

import app.db.RowCursor

object IsDeletedMapper : (RowCursor) -> Boolean {
    override fun invoke(cursor: RowCursor): Boolean {
        return cursor.getLong(0)!! == 1L
    }
}
