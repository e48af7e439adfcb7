/*
 * Holds one selectAllReq result: the five OfflineReq columns plus targetVid and chatId, where
 * chatId may be null.
 */
package app.hear.store

data class SelectAllChatReq(
  val id: Long,
  val type: Int,
  val link: Long,
  val errorCount: Int,
  val lastTime: Long,
  val targetVid: Long,
  val chatId: Long?
) {
  override fun toString(): String = """
  |SelectAllChatReq [
  |  id: $id
  |  type: $type
  |  link: $link
  |  error_count: $errorCount
  |  last_time: $lastTime
  |  target_vid: $targetVid
  |  chat_id: $chatId
  |]
  """.trimMargin()
}
