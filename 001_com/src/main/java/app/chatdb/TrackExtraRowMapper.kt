/*
 * Maps an eight-column row by position into T. Columns 1 and 3 are true only for 1, and column 2
 * is narrowed from Long to Int. Columns 0 to 4 and 7 must be non-null.
 */
package app.chatdb

import app.article.ValueUtil
import app.db.RowCursor

public class TrackExtraRowMapper<T : Any>(
    private val mapper: (String, Boolean, Int, Boolean, String, String?, String?, String) -> T,
) : Function1<RowCursor, T> {
    override fun invoke(cursor: RowCursor): T = mapper(
        cursor.getString(0)!!,
        cursor.getLong(1)!! == 1L,
        ValueUtil.unboxLong(cursor, 2)!!.toInt(),
        ValueUtil.unboxLong(cursor, 3)!! == 1L,
        cursor.getString(4)!!,
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7)!!)
}
