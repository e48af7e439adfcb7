/*
 * One chat message row with its ids, read and deleted flags and text; toString lays out each field
 * on its own line.
 */
package app.hear.store

public data class ChatMsg(
  public val chat_id: Long,
  public val target_vid: Long,
  public val is_read: Boolean,
  public val is_delete: Boolean,
  public val content: String,
) {
  override fun toString(): String = """
  |ChatMsg [
  |  chat_id: $chat_id
  |  target_vid: $target_vid
  |  is_read: $is_read
  |  is_delete: $is_delete
  |  content: $content
  |]
  """.trimMargin()
}
