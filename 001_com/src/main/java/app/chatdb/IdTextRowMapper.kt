/*
 * Builds a caller-chosen value from a row's long column 0 and string column 1.
 */
package app.chatdb

import app.db.RowCursor

internal class IdTextRowMapper<T : Any>(
  private val mapper: (Long, String) -> T,
) : (RowCursor) -> T {
  override fun invoke(cursor: RowCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)!!
  )
}
