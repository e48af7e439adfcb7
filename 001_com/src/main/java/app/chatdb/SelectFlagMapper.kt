/*
 * Turns a four-column cursor row into T through the factory; column 1 becomes true only when it
 * equals 1.
 */
package app.chatdb

import app.db.RowCursor

class SelectFlagMapper<T : Any>(
  private val mapper: (String, Boolean, Int, String) -> T,
) : (RowCursor) -> T {
  override fun invoke(cursor: RowCursor): T = mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!! == 1L,
      cursor.getLong(2)!!.toInt(),
      cursor.getString(3)!!
  )
}
