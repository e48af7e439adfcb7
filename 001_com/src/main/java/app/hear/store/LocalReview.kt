/*
 * Models one locally stored review row; reviewContent and extraData are typed in Kotlin but stored
 * as text, and ReviewColumnAdapters holds their converters. Unlike LocalComment, isDel here is a
 * required Boolean rather than a nullable local flag.
 */
package app.hear.store

import com.squareup.sqldelight.ColumnAdapter
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.review.ReviewExtraData

data class LocalReview(
  val id: Long,
  val isDel: Boolean,
  val type: Int?,
  val createTime: Long?,
  val sendState: Int,
  val localIsLike: Boolean?,
  val reviewId: String?,
  val clubId: String?,
  val reviewContent: ContentTextWithImages?,
  val extraData: ReviewExtraData?,
  val localExtra: String?,
  val trackId: String?
) {
  override fun toString(): String = """
  |LocalReview [
  |  id: $id
  |  is_del: $isDel
  |  type: $type
  |  create_time: $createTime
  |  send_state: $sendState
  |  local_is_like: $localIsLike
  |  review_id: $reviewId
  |  club_id: $clubId
  |  review_content: $reviewContent
  |  extra_data: $extraData
  |  local_extra: $localExtra
  |  track_id: $trackId
  |]
  """.trimMargin()

  /**
   * Each adapter converts its field to a String when written and back when read.
   */
  class ReviewColumnAdapters(
    val reviewContentAdapter: ColumnAdapter<ContentTextWithImages, String>,
    val extraDataAdapter: ColumnAdapter<ReviewExtraData, String>
  )
}
