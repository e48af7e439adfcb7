/*
 * Reads and writes rows of the Comment table through a SqlQueries driver, and after each write
 * tells registered Query objects to run again. Writes go through driver.execute and store booleans
 * as 1 or 0. insertComment and updateComment first run a private full-row UPDATE and then an
 * INSERT OR IGNORE, so one call handles both a new and an existing comment id. Reads return Query
 * objects that run their SELECT only when executed, and each one joins a listener list so the
 * notify blocks reach it. The notify blocks gather these lists through database, together with
 * lists from database.localCommentQueries.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.Comment
import app.hear.store.CommentQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class SqlCommentQueries(
    val database: LocalDatabase,
    private val driver: SqlQueries
) : TransacterImpl(driver), CommentQueries {

    /**
     * Each list holds the Query objects to run again when a notify block includes it;
     * CopyOnWriteArrayList lets queries add or remove themselves while a notification iterates
     * over a snapshot.
     */
    val insertListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    val likeListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    val selectListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    val selectDelListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    val updateListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * IsDeletedMapper yields true only for a stored 1, and a comment id with no row leaves the
     * query no row to map.
     */
    override fun selectCommentDel(comment_id: String): Query<Boolean> = SelectCommentDelQuery(comment_id, IsDeletedMapper)

    // Updates the row if it exists, then inserts it if it does not.
    override fun insertComment(
        isLike: Boolean,
        likeCount: Int,
        isDel: Boolean,
        content: String?,
        reviewId: String,
        parentCommentId: String?,
        toCommentId: String?,
        commentId: String
    ) {
        // For an existing id this UPDATE rewrites every column except comment_id, and OR IGNORE
        // drops the INSERT below when it conflicts. For a new id the UPDATE matches zero rows and
        // the INSERT creates the row.
        updateExisting(isLike, likeCount, isDel, content, reviewId, parentCommentId, toCommentId, commentId)
        driver.execute(
            -443097427,
            "INSERT OR IGNORE INTO Comment(comment_id, is_like, like_count, is_del, review_id, parent_comment_id, to_comment_id, content) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
            8
        ) {
            // Bind positions follow the INSERT column list, so commentId goes first here, while
            // updateExisting binds it last for its WHERE clause.
            bindString(1, commentId)
            // Booleans are stored as integers, with true as 1 and false as 0, which is the form
            // IsDeletedMapper reads back.
            bindLong(2, if (isLike) 1L else 0L)
            bindLong(3, likeCount.toLong())
            bindLong(4, if (isDel) 1L else 0L)
            bindString(5, reviewId)
            bindString(6, parentCommentId)
            bindString(7, toCommentId)
            bindString(8, content)
        }
        // Every listed query on commentQueries and localCommentQueries is told to re-run, so their
        // observers see the written row.
        notifyQueries(-174762565) {
            // The + operators join the lists into one new list when the notify runs, so queries
            // added to any of them before then are included.
            database.localCommentQueries.selectIdListeners + database.localCommentQueries.selectCommentListeners +
                database.localCommentQueries.changesListeners + database.commentQueries.likeListeners +
                database.commentQueries.selectDelListeners + database.localCommentQueries.sendStateListeners +
                database.localCommentQueries.replyCommentIdListeners + database.commentQueries.selectListeners +
                database.localCommentQueries.localNotDeleteCountListeners + database.localCommentQueries.remoteDeleteCountListeners +
                database.commentQueries.updateListeners + database.localCommentQueries.pendingTrackIdListeners +
                database.localCommentQueries.localExtraListeners + database.localCommentQueries.trackIdListeners +
                database.commentQueries.insertListeners + database.localCommentQueries.lastIdListeners
        }
    }

    /**
     * Changes only the like state and count. A commentId with no row matches nothing, but the
     * notify below still runs.
     */
    override fun updateLikeCount(isLike: Boolean, likeCount: Int, commentId: String) {
        driver.execute(
            -504925148,
            "UPDATE Comment SET is_like = ?, like_count = ? WHERE comment_id = ?",
            3
        ) {
            // likeCount is widened to Long, and is_del, content and the parent and target ids keep
            // their stored values.
            bindLong(1, if (isLike) 1L else 0L)
            bindLong(2, likeCount.toLong())
            bindString(3, commentId)
        }
        // This is a smaller set than the insert methods notify: the comment lists plus
        // localCommentQueries.remoteDeleteCountListeners, whose count joins Comment.
        notifyQueries(-504925148) {
            database.commentQueries.likeListeners + database.commentQueries.selectDelListeners +
                database.commentQueries.selectListeners + database.commentQueries.updateListeners +
                database.commentQueries.insertListeners + database.localCommentQueries.remoteDeleteCountListeners
        }
    }

    /**
     * Runs the same update-then-insert pair in the same binding order as insertComment. It differs
     * in the numbers passed to execute and notifyQueries and in taking content as non-null.
     */
    override fun updateComment(
        commentId: String,
        isLike: Boolean,
        likeCount: Int,
        isDel: Boolean,
        reviewId: String,
        parentCommentId: String?,
        toCommentId: String?,
        content: String
    ) {
        updateExisting(isLike, likeCount, isDel, content, reviewId, parentCommentId, toCommentId, commentId)
        driver.execute(
            1131810810,
            "INSERT OR IGNORE INTO Comment(comment_id, is_like, like_count, is_del, review_id, parent_comment_id, to_comment_id, content) VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
            8
        ) {
            bindString(1, commentId)
            bindLong(2, if (isLike) 1L else 0L)
            bindLong(3, likeCount.toLong())
            bindLong(4, if (isDel) 1L else 0L)
            bindString(5, reviewId)
            bindString(6, parentCommentId)
            bindString(7, toCommentId)
            bindString(8, content)
        }
        // Notifies the same listener lists as insertComment.
        notifyQueries(1131810810) {
            database.localCommentQueries.selectIdListeners + database.localCommentQueries.selectCommentListeners +
                database.localCommentQueries.changesListeners + database.commentQueries.likeListeners +
                database.commentQueries.selectDelListeners + database.localCommentQueries.sendStateListeners +
                database.localCommentQueries.replyCommentIdListeners + database.commentQueries.selectListeners +
                database.localCommentQueries.localNotDeleteCountListeners + database.localCommentQueries.remoteDeleteCountListeners +
                database.commentQueries.updateListeners + database.localCommentQueries.pendingTrackIdListeners +
                database.localCommentQueries.localExtraListeners + database.localCommentQueries.trackIdListeners +
                database.commentQueries.insertListeners + database.localCommentQueries.lastIdListeners
        }
    }

    /**
     * Sends no notification of its own, because both callers notify after their INSERT.
     */
    private fun updateExisting(
        isLike: Boolean,
        likeCount: Int,
        isDel: Boolean,
        content: String?,
        reviewId: String,
        parentCommentId: String?,
        toCommentId: String?,
        commentId: String
    ) {
        // Example: isLike = true, likeCount = 3, isDel = false and commentId "c1" bind 1, 3 and 0
        // first and "c1" last, so only the row whose comment_id is "c1" changes.
        driver.execute(
            -443097428,
            "UPDATE Comment SET is_like = ?, like_count = ?, is_del = ?, content = ?, review_id = ?, parent_comment_id = ?, to_comment_id = ? WHERE comment_id = ?",
            8
        ) {
            bindLong(1, if (isLike) 1L else 0L)
            bindLong(2, likeCount.toLong())
            bindLong(3, if (isDel) 1L else 0L)
            // content may be null here, because insertComment passes its nullable content through.
            bindString(4, content)
            bindString(5, reviewId)
            bindString(6, parentCommentId)
            bindString(7, toCommentId)
            bindString(8, commentId)
        }
    }

    /**
     * The row is mapped by CommentRowMapper wrapped in TrackExtraRowMapper. The query joins
     * selectListeners, which every write method here notifies.
     */
    override fun selectComment(comment_id: String): Query<Comment> = SelectCommentQuery(comment_id, TrackExtraRowMapper(CommentRowMapper))

    /**
     * Inner class, so execute can use the outer driver and the constructor can hand the outer
     * selectListeners to Query. commentId is fixed once, so a different id needs a new query from
     * selectComment.
     */
    private inner class SelectCommentQuery<out T : Any>(
        private val commentId: String,
        mapper: (RowCursor) -> T
    ) :
        Query<T>(selectListeners, mapper) {
        // Runs each time the Query is executed or runs again after a notification, not when
        // selectComment builds it.
        override fun execute(): RowCursor = driver.executeQuery(
            -242388600,
            "SELECT * FROM Comment WHERE comment_id = ?", 1
        ) {
            bindString(1, commentId)
        }

        // The label names the statement and not the bound comment id.
        override fun toString(): String = "Comment.sq:select"
    }

    /**
     * Joins selectDelListeners, which insertComment, updateComment and updateLikeCount all notify.
     */
    private inner class SelectCommentDelQuery<out T : Any>(
        private val commentId: String,
        mapper: (RowCursor) -> T
    ) :
        Query<T>(selectDelListeners, mapper) {
        /**
         * Selects only is_del, the single column that IsDeletedMapper reads at index 0.
         */
        override fun execute(): RowCursor = driver.executeQuery(
            -568553260,
            "SELECT is_del FROM Comment WHERE comment_id = ?", 1
        ) {
            bindString(1, commentId)
        }

        override fun toString(): String = "Comment.sq:selectCommentDel"
    }
}
