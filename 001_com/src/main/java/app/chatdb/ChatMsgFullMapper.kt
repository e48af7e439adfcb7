/*
 * Builds a caller-chosen value from a five-column ChatMsg row, reading columns 2 and 3 as flags
 * that are true only when they hold 1.
 */
package app.chatdb

import app.article.ValueUtil
import app.db.RowCursor

internal class ChatMsgFullMapper<T : Any>(
  private val mapper: (Long, Long, Boolean, Boolean, String) -> T,
) : (RowCursor) -> T {
  override fun invoke(cursor: RowCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    ValueUtil.unboxLong(cursor, 2) == 1L,
    ValueUtil.unboxLong(cursor, 3) == 1L,
    cursor.getString(4)!!
  )
}
