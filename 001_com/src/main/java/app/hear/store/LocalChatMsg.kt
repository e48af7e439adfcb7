/*
 * One locally stored chat message: a local id, target_vid, send_state code, read and deleted
 * flags, and nullable chat_id, create_time, intro, msg_content and local_extra; toString prints
 * one field per line.
 */
package app.hear.store

import com.squareup.sqldelight.ColumnAdapter
import com.tencent.weread.ds.hear.chat.ChatMsgContent

public data class LocalChatMsg(
  public val id: Long,
  public val target_vid: Long,
  public val send_state: Int,
  public val is_read: Boolean,
  public val is_delete: Boolean,
  public val chat_id: Long?,
  public val create_time: Long?,
  public val intro: String?,
  public val msg_content: ChatMsgContent?,
  public val local_extra: String?,
) {
  override fun toString(): String = """
  |LocalChatMsg [
  |  id: $id
  |  target_vid: $target_vid
  |  send_state: $send_state
  |  is_read: $is_read
  |  is_delete: $is_delete
  |  chat_id: $chat_id
  |  create_time: $create_time
  |  intro: $intro
  |  msg_content: $msg_content
  |  local_extra: $local_extra
  |]
  """.trimMargin()

  /**
   * Carries the ColumnAdapter that encodes a ChatMsgContent into a String column value and decodes
   * it back, matching the type of msg_content.
   */
  public class LocalChatMsgAdapter(
    public val contentAdapter: ColumnAdapter<ChatMsgContent, String>,
  )
}
