/*
 * Declares the statements on the local review table: counting rows, reading one by id, and
 * updating send state, content, like and delete flags and the server review id. Reads come back as
 * SQLDelight Query objects, which run only when a result is requested, and Transacter lets callers
 * group several updates into one transaction.
 */
package app.hear.store

import app.select.SelectLocalExtra
import app.select.SelectTrackId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.review.ReviewExtraData

interface LocalReviewQueries : Transacter {
  /**
   * 获取数据总量大小
   */
  fun selectCount(): Query<Long>

  /**
   * 获取最后一条信息ID
   */
  fun selectLastId(): Query<Long>

  fun updateReviewContent(reviewContent: ContentTextWithImages?, id: Long)

  fun selectById(id: Long): Query<LocalReview>

  fun updateSendStateById(sendState: Int, id: Long)

  fun updateIsDelById(isDel: Boolean, id: Long)

  /**
   * Takes nullable Booleans, while updateFlags below sets the same pair from Int values.
   */
  fun updateLikeAndDelete(localIsLike: Boolean?, id: Long, localIsDel: Boolean?)

  fun updateFlags(localIsLike: Int, id: Long, localIsDel: Int)

  fun updateExtraData(extraData: String?, id: Long)

  /**
   * Has no id parameter, so it picks rows by their current send state rather than by row.
   */
  fun updateSendState(sendState: Int, oldSendState: Int)

  fun selectSendState(id: Long): Query<Int>

  fun updateLocalExtra(localExtra: String, id: Long)

  fun updateReviewId(reviewId: String?, id: Long)

  fun selectSendStates(id: Long): Query<SelectLocalExtra>

  fun selectUserInfo(id: Long): Query<SelectTrackId>

  fun selectCountByReviewId(reviewId: String?): Query<Long>

  fun updateTrackId(trackId: String?, id: Long)

  fun updateLocalIsLike(localIsLike: Boolean?, id: Long)

  /** Sets the like flag only while it still holds expected, so a newer local toggle is kept. */
  fun updateLiked(localIsLike: Boolean?, id: Long, expected: Boolean)

  fun selectClubIds(): Query<String>
  fun insertReview(
    type: Int?,
    clubId: Long?,
    sendState: Int,
    reviewId: String?,
    extraData: ReviewExtraData?,
    trackId: String?
  )
}
