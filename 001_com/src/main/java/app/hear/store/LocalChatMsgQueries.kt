/*
 * Declares the statements over locally stored chat messages: inserting a whole LocalChatMsg,
 * setting read and deleted flags for one id, one target_vid or a set of ids, moving send_state for
 * one message or across all, rewriting msg_content or local_extra, and counting or selecting ids
 * and pages. Each select returns a SQLDelight Query that runs only when a caller executes it, and
 * Transacter lets several writes share one transaction.
 */
package app.hear.store

import app.select.SelectLocalExtra
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.chat.ChatMsgContent

public interface LocalChatMsgQueries : Transacter {
  public fun updateIsDeleted(
    is_delete: Boolean,
    id: Long,
  )

  public fun selectChatIdByTarget(
    targetVid: Long,
    isDelete: Boolean,
    isRead: Boolean,
  ): Query<Long>

  /**
   * 更新多条消息的已读状态
   * @param is_read 是否已读
   * @param id 目标 ID
   */
  public fun updateReadByIds(
    is_read: Boolean,
    target_vid: Long,
    id: Collection<Long>,
  )

  /**
   * Takes the ChatMsgContent object itself; turning it into the stored String is the work of a
   * ColumnAdapter like the one LocalChatMsgAdapter holds.
   */
  public fun updateMsgContent(msg_content: ChatMsgContent?, id: Long)

  public fun countByFlags(is_read: Boolean, is_delete: Boolean): Query<Long>

  public fun selectMaxSeqByTarget(
    targetVid: Long,
    isDelete: Boolean,
    isRead: Boolean,
  ): Query<Long>

  public fun selectMaxSeq(isDelete: Boolean, isRead: Boolean): Query<Long>

  public fun selectAllLocalIds(): Query<Long>

  public fun updateSendStateForChat(
    chatId: Long?,
    id: Long,
    sendState: Int,
  )

  public fun selectLocalChatMsg(id: Long): Query<LocalChatMsg>

  /**
   * 更新多条消息的删除状态（软删除）
   * @param is_delete 是否删除
   * @param id 目标 ID
   */
  public fun updateDeletedByIds(
    is_delete: Boolean,
    id: Collection<Long>,
  )

  /** Marks the messages with these local ids in one conversation. */
  public fun updateDeletedByLocalIds(
    is_delete: Boolean,
    target_vid: Long,
    id: Collection<Long>,
  )

  /**
   * 更新 sendState
   */
  public fun updateSendStateAll(fromState: Int, toState: Int)

  public fun countAllLocal(): Query<Long>

  /**
   * Yields SelectLocalExtra rows, a shape other than LocalChatMsg, looked up by local_id.
   */
  public fun selectChatMsgWithUser(local_id: Long): Query<SelectLocalExtra>

  public fun updateLocalExtraById(local_extra: String, id: Long)

  public fun insertLocalChatMsg(localChatMsg: LocalChatMsg)

  public fun selectChatIdByMsg(localId: Long): Query<Long>

  public fun updateSendStateRange2(
    fromState: Int,
    toState: Int,
    id: Long,
  )

  /**
   * 更新 sendState
   * @param id         要更新的消息ID
   */
  public fun updateSendStateById2(send_state: Int, id: Long)

  /**
   * Takes only target_vid besides the flag, unlike updateReadByIds, which also narrows the update
   * to a collection of ids.
   */
  public fun updateIsRead(
    is_read: Boolean,
    target_vid: Long,
  )

  public fun selectLocalChatMsgs(
    targetVid: Long,
    isRead: Boolean,
    createTime: Long,
    limit: Long,
  ): Query<LocalChatMsg>
}
