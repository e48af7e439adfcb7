/*
 * Turns one ten-column chat message row into a caller-chosen T by reading each column by position
 * and handing the values to the mapper lambda.
 */
package app.chatdb

import app.article.ValueUtil
import app.db.RowCursor
import com.tencent.weread.ds.hear.chat.ChatMsgContent

public class ChatMsgRowMapper<T : Any>(
    private val mapper: (Long, Long, Int, Boolean, Boolean, Long?, Long?, String?, ChatMsgContent?, String?) -> T,
    private val adapters: LocalChatMsgQueriesImpl,
) : Function1<RowCursor, T> {
    /**
     * The !! calls throw if columns 0 to 4 are NULL. Columns 3 and 4 are true only when they hold
     * exactly 1. Column 8 is decoded through the content adapter only when it is non-null.
     */
    override fun invoke(cursor: RowCursor): T = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        ValueUtil.unboxLong(cursor, 2)!!.toInt(),
        ValueUtil.unboxLong(cursor, 3)!! == 1L,
        ValueUtil.unboxLong(cursor, 4)!! == 1L,
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getString(7),
        cursor.getString(8)?.let { adapters.database.commentAdapter.contentAdapter.decode(it) },
        cursor.getString(9))
}
