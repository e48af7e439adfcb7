/*
 * Declares the review table statements; every lookup and update finds its row through reviewId.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ReviewQueries : Transacter {
  fun selectByReviewId(reviewId: String): Query<Review>

  fun insertReview(
    isLike: Boolean,
    likeCount: Int,
    content: String?,
    reviewId: String
  )

  fun updateRemoteId(remoteId: String, reviewId: String)

  /**
   * Writes the like flag and its count together in one statement.
   */
  fun updateLikeState(isLike: Boolean, likeCount: Int, reviewId: String)

  fun updateContent(content: String, reviewId: String?)

  fun selectContentByReviewId(reviewId: String): Query<String>
}
