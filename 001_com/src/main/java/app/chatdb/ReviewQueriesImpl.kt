/*
 * Runs SQL against the Review table, keyed by review_id: it reads the content or the whole row,
 * upserts a review, updates like state or content, and inserts a placeholder row. The two read
 * queries register in contentListeners and reviewListeners. insertReview and updateRemoteId notify
 * both of those plus many listener lists of database.localReviewQueries. updateLikeState and
 * updateContent notify only the two Review lists. is_like is stored as 1 or 0.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.Review
import app.hear.store.ReviewQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class ReviewQueriesImpl(
  private val database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), ReviewQueries {
  internal val contentListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val reviewListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Registered in contentListeners, so it re-runs whenever a write notifies that list, which every
   * write here does.
   */
  private inner class ReviewContentQuery<out T : Any>(
    val reviewId: String,
    mapper: (RowCursor) -> T
  ) : Query<T>(contentListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(2106052830,
        """SELECT content FROM Review WHERE review_id = ?""", 1) {
          bindString(1, reviewId)
        }

    override fun toString(): String = "Review.sq:selectReviewContent"
  }

  private inner class ReviewQuery<out T : Any>(
    val reviewId: String,
    mapper: (RowCursor) -> T
  ) : Query<T>(reviewListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(983575011,
        """SELECT * FROM Review WHERE review_id = ?""", 1) {
          bindString(1, reviewId)
        }

    override fun toString(): String = "Review.sq:select"
  }

  /**
   * If no row matches, the query has no result. If the row exists but content is NULL,
   * ReviewContentMapper throws.
   */
  override fun selectContentByReviewId(review_id: String): Query<String> = ReviewContentQuery(review_id) {
      ReviewQueriesImpl.ReviewContentMapper(it)
    }

  override fun selectByReviewId(review_id: String): Query<Review> = ReviewQuery(review_id,
      SelectFlagMapper(ReviewRowMapper))

  /**
   * Runs two statements in sequence. The INSERT OR IGNORE skips an existing row only when
   * review_id is under a unique or primary-key constraint.
   */
  override fun insertReview(
    is_like: Boolean,
    like_count: Int,
    content: String?,
    reviewId: String
  ) {
    // Update the row if it exists, otherwise insert it.
    driver.execute(886893639,
        """UPDATE Review SET is_like = ?, like_count = ?, content = ? WHERE review_id = ?""", 4) {
          // The Boolean is written as 1L for true and 0L for false.
          bindLong(1, if (is_like) 1L else 0L)
          bindLong(2, like_count.toLong())
          bindString(3, content)
          bindString(4, reviewId)
        }
    driver.execute(886893640,
        """INSERT OR IGNORE INTO Review(review_id, is_like, like_count, content) VALUES(?, ?, ?, ?)""",
        4) {
          bindString(1, reviewId)
          bindLong(2, if (is_like) 1L else 0L)
          bindLong(3, like_count.toLong())
          bindString(4, content)
        }
    // Listeners of database.localReviewQueries are included, so queries over local review data
    // also refresh after this write.
    notifyQueries(1051201046) { database.localReviewQueries.stateQueries + database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries + database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries + database.reviewQueries.reviewListeners + database.localReviewQueries.trackIdNotDeletedQueries + database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries + database.reviewQueries.contentListeners }
  }

  override fun updateLikeState(
    is_like: Boolean,
    like_count: Int,
    reviewId: String
  ) {
    driver.execute(356088831,
        """UPDATE Review SET is_like = ?, like_count = ? WHERE review_id = ?""", 3) {
          bindLong(1, if (is_like) 1L else 0L)
          bindLong(2, like_count.toLong())
          bindString(3, reviewId)
        }
    notifyQueries(356088831) { database.reviewQueries.reviewListeners + database.reviewQueries.contentListeners }
  }

  /**
   * Inserts a row with is_like 0 and like_count 0 only when the insert is not ignored, so it never
   * changes an existing row's content.
   */
  override fun updateRemoteId(reviewId: String, content: String) {
    driver.execute(-371656906,
        """INSERT OR IGNORE INTO Review(review_id, is_like, like_count, content) VALUES(?, 0, 0, ?)""",
        2) {
          bindString(1, reviewId)
          bindString(2, content)
        }
    notifyQueries(-371656906) { database.localReviewQueries.stateQueries + database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries + database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries + database.reviewQueries.reviewListeners + database.localReviewQueries.trackIdNotDeletedQueries + database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries + database.reviewQueries.contentListeners }
  }

  /**
   * With a null reviewId the comparison review_id = NULL is never true in SQL, so no row is
   * updated.
   */
  override fun updateContent(content: String, reviewId: String?) {
    driver.execute(991830577,
        """UPDATE Review SET content = ? WHERE review_id = ?""", 2) {
          bindString(1, content)
          bindString(2, reviewId)
        }
    // Only the two Review lists are notified; localReviewQueries listeners are not refreshed by
    // this write.
    notifyQueries(991830577) { database.reviewQueries.reviewListeners + database.reviewQueries.contentListeners }
  }

  /**
   * Builds a Review from reviewId, is_like, like_count and content, in that order.
   */
  private object ReviewRowMapper : (String, Boolean, Int, String) -> Review {
    override fun invoke(
      reviewId: String,
      is_like: Boolean,
      like_count: Int,
      content: String
    ): Review = Review(reviewId, is_like, like_count, content)
  }

  private object ReviewContentMapper : (RowCursor) -> String {
    /**
     * Column 0 is content; a NULL value there makes the !! throw.
     */
    override fun invoke(cursor: RowCursor): String = cursor.getString(0)!!
  }
}
