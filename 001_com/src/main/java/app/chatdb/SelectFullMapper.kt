/*
 * Turns a six-column row into T; columns 3 and 4 may be null, and column 3 becomes true only for
 * 1.
 */
package app.chatdb

import app.db.RowCursor

class SelectFullMapper<T : Any>(
  private val mapper: (Long, Int, Int, Boolean?, Long?, String) -> T,
) : (RowCursor) -> T {
  override fun invoke(cursor: RowCursor): T = mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!.toInt(),
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)?.let { it == 1L },
      cursor.getLong(4),
      cursor.getString(5)!!
  )
}
