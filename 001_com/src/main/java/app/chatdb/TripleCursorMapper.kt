/*
 * Builds a caller-chosen value from column 0 narrowed to an Int, column 1 as a flag true only at
 * 1, and column 2 as a string.
 */
package app.chatdb

import app.article.ValueUtil
import app.db.RowCursor

internal class TripleCursorMapper<T : Any>(
  private val mapper: (Int, Boolean, String) -> T,
) : (RowCursor) -> T {
  override fun invoke(cursor: RowCursor): T = mapper(
    ValueUtil.unboxLong(cursor, 0).toInt(),
    ValueUtil.unboxLong(cursor, 1) == 1L,
    cursor.getString(2)!!
  )
}
