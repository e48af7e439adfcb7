/*
 * Wraps the nullable replyCommentId that selectReplyCommentId returns; toString labels it
 * reply_comment.
 */
package app.hear.store

data class SelectReplyCommentId(
  val replyCommentId: Long?
) {
  override fun toString(): String = """
  |SelectReplyCommentId [
  |  reply_comment: $replyCommentId
  |]
  """.trimMargin()
}
