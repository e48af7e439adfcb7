/*
 * Turns the eight column values of one Comment row into a Comment by passing them straight to its
 * constructor; the parameters follow the column order of the Comment INSERT statements.
 */
package app.chatdb

import app.hear.store.Comment

object CommentRowMapper :
    Function8<String, Boolean, Int, Boolean, String, String?, String?, String, Comment> {
    override fun invoke(
        comment_id_: String,
        is_like: Boolean,
        like_count: Int,
        is_del: Boolean,
        review_id: String,
        parent_comment_id: String?,
        to_comment_id: String?,
        content: String
    ): Comment {
        return Comment(comment_id_, is_like, like_count, is_del, review_id, parent_comment_id, to_comment_id, content)
    }
}
