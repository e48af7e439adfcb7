/*
 * Insert, update, select and delete operations on ChatMsg rows; Transacter lets callers run
 * several in one transaction, and selectChatMsgsByIds yields SelectContentIn rows, not ChatMsg.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface ChatMsgQueries : Transacter {
  public fun insertChatMsg(ChatMsg: ChatMsg)

  public fun updateChatMsg(
    is_read: Boolean,
    is_delete: Boolean,
    content: String,
    chat_id: Long,
    target_vid: Long,
  )

  public fun selectChatMsgsByIds(id: Collection<Long?>): Query<SelectContentIn>

  public fun deleteChatMsgs(id: Collection<Long?>)

  public fun selectChatMsg(chat_id: Long): Query<ChatMsg>
}
