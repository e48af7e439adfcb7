/*
 * Reads and writes Comment rows by comment_id: insert, a full update, a like update that takes
 * is_like and like_count together, a lookup of the deleted flag and a whole-row select. Transacter
 * lets callers run several of these in one transaction.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface CommentQueries : Transacter {
  /**
   * An empty result means no comment matches comment_id.
   */
  public fun selectCommentDel(comment_id: String): Query<Boolean>

  public fun insertComment(
    is_like: Boolean,
    like_count: Int,
    is_del: Boolean,
    content: String?,
    review_id: String,
    parent_comment_id: String?,
    to_comment_id: String?,
    comment_id: String,
  )

  public fun updateLikeCount(is_like: Boolean, like_count: Int, comment_id: String)

  public fun updateComment(
    commentId: String,
    isLike: Boolean,
    `likeCount`: Int,
    isDel: Boolean,
    `reviewId`: String,
    parentCommentId: String?,
    `toCommentId`: String?,
    content: String,
  )

  public fun selectComment(comment_id: String): Query<Comment>
}
