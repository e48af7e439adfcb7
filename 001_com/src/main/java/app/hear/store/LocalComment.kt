/*
 * Models one locally stored comment row, whose content and extra data are typed values even though
 * the table keeps them as text. CommentColumnAdapters carries the converters for those two
 * columns, and toString prints each field under its snake_case column name.
 */
package app.hear.store

import com.squareup.sqldelight.ColumnAdapter
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.ContentTextWithImages

data class LocalComment(
  val id: Long,
  val replyComment: Long?,
  val replyReview: Long?,
  val replyUser: Long?,
  val createTime: Long?,
  val sendState: Int,
  val localIsLike: Boolean?,
  val localIsDel: Boolean?,
  val commentId: String?,
  val commentContent: ContentTextWithImages?,
  val localExtra: String?,
  val extraData: CommentExtraData?,
  val trackId: String?
) {
  override fun toString(): String = """
  |LocalComment [
  |  id: $id
  |  reply_comment: $replyComment
  |  reply_review: $replyReview
  |  reply_user: $replyUser
  |  create_time: $createTime
  |  send_state: $sendState
  |  local_is_like: $localIsLike
  |  local_is_del: $localIsDel
  |  comment_id: $commentId
  |  comment_content: $commentContent
  |  local_extra: $localExtra
  |  extra_data: $extraData
  |  track_id: $trackId
  |]
  """.trimMargin()

  /**
   * Each adapter encodes its typed field to a String on write and decodes it on read, so
   * commentContent and extraData reach callers already parsed.
   */
  class CommentColumnAdapters(
    val commentContentAdapter: ColumnAdapter<ContentTextWithImages, String>,
    val extraDataAdapter: ColumnAdapter<CommentExtraData, String>
  )
}
