/*
 * Pairs a chatId with its content string; toString prints both.
 */
package app.hear.store

data class SelectContentIn(
  val chatId: Long,
  val content: String
) {
  override fun toString(): String = """
  |SelectContentIn [
  |  chat_id: $chatId
  |  content: $content
  |]
  """.trimMargin()
}
