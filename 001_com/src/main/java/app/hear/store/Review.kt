/*
 * Holds one review row keyed by its string reviewId, with its like state, like count and content.
 */
package app.hear.store

data class Review(
  val reviewId: String,
  val isLike: Boolean,
  val likeCount: Int,
  val content: String
) {
  override fun toString(): String = """
  |Review [
  |  review_id: $reviewId
  |  is_like: $isLike
  |  like_count: $likeCount
  |  content: $content
  |]
  """.trimMargin()
}
