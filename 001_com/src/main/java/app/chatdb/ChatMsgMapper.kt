/*
 * Turns one cursor row into the caller's chat-message object by reading ten columns by position,
 * decoding column 8 from text through the content adapter reached from the queries object.
 */
package app.chatdb

import app.db.RowCursor
import com.tencent.weread.ds.hear.chat.ChatMsgContent

class ChatMsgMapper(
        private val mapper: (
            id: Long,
            chatId: Long,
            type: Int,
            isSender: Boolean,
            isRevoke: Boolean,
            createdAt: Long?,
            syncId: Long?,
            pushId: String?,
            content: ChatMsgContent?,
            bizSn: String?
        ) -> Any,
        private val queries: LocalChatMsgQueriesImpl
    ) : Function1<RowCursor, Any> {
        /**
         * Columns 0 to 4 must be non-null or `!!` throws. Columns 3 and 4 give true only for a
         * stored 1, so 0 or 2 give false.
         */
        public override fun invoke(cursor: RowCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getLong(2)!!.toInt(),
    cursor.getLong(3)!! == 1L,
    cursor.getLong(4)!! == 1L,
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getString(7),
    cursor.getString(8)?.let { queries.database.commentAdapter.contentAdapter.decode(it) },
    cursor.getString(9)
    )
  }
