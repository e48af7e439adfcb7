/*
 * One comment row: its id, review_id, the nullable parent_comment_id and to_comment_id, like flag
 * and count, deleted flag and text; toString prints each field on its own line.
 */
package app.hear.store

public data class Comment(
  public val comment_id: String,
  public val is_like: Boolean,
  public val like_count: Int,
  public val is_del: Boolean,
  public val review_id: String,
  public val parent_comment_id: String?,
  public val to_comment_id: String?,
  public val content: String,
) {
  override fun toString(): String = """
  |Comment [
  |  comment_id: $comment_id
  |  is_like: $is_like
  |  like_count: $like_count
  |  is_del: $is_del
  |  review_id: $review_id
  |  parent_comment_id: $parent_comment_id
  |  to_comment_id: $to_comment_id
  |  content: $content
  |]
  """.trimMargin()
}
